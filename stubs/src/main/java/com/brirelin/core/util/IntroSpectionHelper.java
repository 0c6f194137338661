// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.log.LogRegistry;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.*;

/** Objects and calls by reflection. A class or call that fails gives null and a warning. */
public class IntroSpectionHelper {
    /** Calls the public method named by p1 on p0 with its arguments. */
    public static void callFunktion(Object p0, IntroSpectionHelper.FunctionWrapper p1) {
        try {
            findMethod(p0.getClass(), p1._name, p1._args.length).invoke(p0, p1._args);
        } catch (Exception e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to call " + p1._name + " on " + p0.getClass().getName() + ": " + e);
        }
    }
    /** Calls the static method p1(p2) of class p0; null if that fails. */
    public static Object callStaticFunktion(String p0, String p1, Class[] p2, Object[] p3) {
        try {
            return Class.forName(p0, true, defaultLoader()).getMethod(p1, p2).invoke(null, p3);
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to call " + p0 + "." + p1 + ": " + e);
            return null;
        }
    }
    /** A new object of class p0 made by its no-argument constructor, loaded by p2. */
    public static Object createObject(String p0, Class[] p1, ClassLoader p2) { return createObject(p0, p1, null, p2); }
    public static Object createObject(String p0, Class[] p1, Object[] p2) { return createObject(p0, p1, p2, null); }
    /** A new object of class p0 (loaded by p3, or by the thread's loader if null) made by constructor p1 with p2. */
    public static Object createObject(String p0, Class[] p1, Object[] p2, ClassLoader p3) {
        try {
            Class<?> cls = Class.forName(p0, true, p3 != null ? p3 : defaultLoader());
            Constructor<?> ctor = cls.getConstructor(p1 != null ? p1 : new Class[0]);
            return ctor.newInstance(p2 != null ? p2 : new Object[0]);
        } catch (Exception | LinkageError e) {
            LogRegistry.getInstance().warn(IntroSpectionHelper.class, "Unable to create " + p0 + ": " + e);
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
