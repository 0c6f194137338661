// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.*;

/** Objects and calls by reflection. A class or call that fails gives null and a warning. */
public class IntroSpectionHelper {
    /** Calls the public method named by methodEntry on object with its arguments. */
    public static void callFunktion(Object object, IntroSpectionHelper.FunctionWrapper methodEntry) {
        try {
            findMethod(object.getClass(), methodEntry._name, methodEntry._args.length).invoke(object, methodEntry._args);
        } catch (Exception e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to call " + methodEntry._name + " on " + object.getClass().getName() + ": " + e);
        }
    }
    /** Calls the static method methodName(paramClasses) of class className; null if that fails. */
    public static Object callStaticFunktion(String className, String methodName, Class[] paramClasses, Object[] params) {
        try {
            return Class.forName(className, true, defaultLoader()).getMethod(methodName, paramClasses).invoke(null, params);
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to call " + className + "." + methodName + ": " + e);
            return null;
        }
    }
    /** A new object of class className made by its no-argument constructor, loaded by classLoader. */
    public static Object createObject(String className, Class[] paramClasses, ClassLoader classLoader) { return createObject(className, paramClasses, null, classLoader); }
    public static Object createObject(String className, Class[] paramClasses, Object[] params) { return createObject(className, paramClasses, params, null); }
    /** A new object of class className (loaded by classLoader, or by the thread's loader if null) made by constructor paramClasses with params. */
    public static Object createObject(String className, Class[] paramClasses, Object[] params, ClassLoader classLoader) {
        try {
            Class<?> cls = Class.forName(className, true, classLoader != null ? classLoader : defaultLoader());
            Constructor<?> ctor = cls.getConstructor(paramClasses != null ? paramClasses : new Class[0]);
            return ctor.newInstance(params != null ? params : new Object[0]);
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to create " + className + ": " + e);
            return null;
        }
    }

    private static ClassLoader defaultLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader != null ? loader : IntroSpectionHelper.class.getClassLoader();
    }

    private static Method findMethod(Class<?> cls, String name, int argCount) throws NoSuchMethodException {
        for (Method m : cls.getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == argCount)
                return m;
        }
        throw new NoSuchMethodException(name);
    }

    /** A method call kept for later: the name of a public method and its arguments. */
    public static class FunctionWrapper {
        private final String _name;
        private final Object[] _args;

        public FunctionWrapper(String name, Object[] args) {
            _name = name;
            _args = args != null ? args : new Object[0];
        }
    }
}
