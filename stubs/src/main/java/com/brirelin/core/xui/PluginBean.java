// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

/**
 * A visualizer plugin of the XUI: the class and its constructor parameters, each with a type
 * (int, long, float, double, boolean, String or a class name) and a value. A parameter whose
 * type is a Type class gets the visualized type itself.
 */
public class PluginBean {
    private final String _className;
    private final List<String[]> _params;

    PluginBean(String className, List<String[]> params) {
        _className = className;
        _params = params;
    }

    public String getName() { return _className; }

    public Class<?>[] getParameterClasses() {
        Class<?>[] classes = new Class<?>[_params.size()];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = classOf(_params.get(i)[0]);
        }
        return classes;
    }

    public Object[] getParameters(Type type) {
        Object[] values = new Object[_params.size()];
        for (int i = 0; i < values.length; i++) {
            String t = _params.get(i)[0];
            String v = _params.get(i)[1];
            Class<?> c = classOf(t);
            if (Type.class.isAssignableFrom(c)) values[i] = type;
            else if (c == int.class) values[i] = Integer.valueOf(v);
            else if (c == long.class) values[i] = Long.valueOf(v);
            else if (c == float.class) values[i] = Float.valueOf(v);
            else if (c == double.class) values[i] = Double.valueOf(v);
            else if (c == boolean.class) values[i] = Boolean.valueOf(v);
            else values[i] = v;
        }
        return values;
    }

    /** The plugin class through the given loader (or the context class loader), null if it is not found. */
    public Class<?> getPluginClass(ClassLoader classLoader) {
        try {
            return Class.forName(_className, true, classLoader != null ? classLoader : Thread.currentThread().getContextClassLoader());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private static Class<?> classOf(String type) {
        switch (type) {
            case "int": return int.class;
            case "long": return long.class;
            case "float": return float.class;
            case "double": return double.class;
            case "boolean": return boolean.class;
            case "String": return String.class;
            default:
                try {
                    return Class.forName(type);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("Unknown plugin parameter type " + type);
                }
        }
    }
}
