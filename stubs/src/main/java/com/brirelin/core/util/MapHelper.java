// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.type.Type;
import java.util.*;

public class MapHelper {
    public static boolean containsAnyKey(Map p0, Set<Type> p1) { return false; }
    public static Map copyKeyStartsWith(Properties p0, String p1) { return null; }
    public static Object getKeyForValue(Map p0, PollingListener p1) { return null; }
    public static void putIfNotExists(Map p0, String p1, Object p2) { }
    public static void removeValue(Map p0, Object p1) { }
    public static List<Map.Entry<javax.servlet.http.HttpSession,String>> toListForEntrySet(Map<javax.servlet.http.HttpSession,String> p0) { return null; }
    public static <K> List<K> toListForKey(Map<K,?> p0) { return null; }
    public static <V> List<V> toListForValues(Map<?,V> p0) { return null; }
    public static String toString(Map<String,Long> p0) { return null; }
    public static String toString(Map<String,Object> p0, boolean p1, boolean p2, String p3, String p4, String p5, Object p6, String p7) { return null; }
}
