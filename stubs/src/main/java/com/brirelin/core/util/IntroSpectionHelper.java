// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class IntroSpectionHelper {
    public static void callFunktion(Object p0, IntroSpectionHelper.FunctionWrapper p1) { }
    public static Object callStaticFunktion(String p0, String p1, Class[] p2, Object[] p3) { return null; }
    public static Object createObject(String p0, Class[] p1, ClassLoader p2) { return null; }
    public static Object createObject(String p0, Class[] p1, Object[] p2) { return null; }
    public static Object createObject(String p0, Class[] p1, Object[] p2, ClassLoader p3) { return null; }
    public static class FunctionWrapper {
    }
}
