// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.type.Type;
import java.util.*;

public class MapHelper {
    public static boolean containsAnyKey(Map p0, Set<Type> p1) {
        if (p0 == null || p1 == null)
            return false;
        for (Type t : p1) {
            if (p0.containsKey(t))
                return true;
        }
        return false;
    }
    /** The entries whose key starts with p1, keys unchanged. */
    public static Map copyKeyStartsWith(Properties p0, String p1) {
        Map<Object, Object> result = new HashMap<Object, Object>();
        if (p0 != null) {
            for (Map.Entry<Object, Object> e : p0.entrySet()) {
                if (e.getKey() != null && e.getKey().toString().startsWith(p1))
                    result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }
    /** The first key whose value is p1, or null. */
    public static Object getKeyForValue(Map p0, PollingListener p1) {
        for (Object o : p0.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (Objects.equals(e.getValue(), p1))
                return e.getKey();
        }
        return null;
    }
    public static void putIfNotExists(Map p0, String p1, Object p2) {
        if (!p0.containsKey(p1))
            p0.put(p1, p2);
    }
    /** Removes every entry whose value is p1. */
    public static void removeValue(Map p0, Object p1) {
        p0.values().removeIf(v -> Objects.equals(v, p1));
    }
    /** A copy of the entries, safe to walk while the map changes. */
    public static List<Map.Entry<javax.servlet.http.HttpSession,String>> toListForEntrySet(Map<javax.servlet.http.HttpSession,String> p0) {
        List<Map.Entry<javax.servlet.http.HttpSession,String>> result = new ArrayList<Map.Entry<javax.servlet.http.HttpSession,String>>();
        for (Map.Entry<javax.servlet.http.HttpSession,String> e : p0.entrySet())
            result.add(new AbstractMap.SimpleImmutableEntry<javax.servlet.http.HttpSession,String>(e));
        return result;
    }
    public static <K> List<K> toListForKey(Map<K,?> p0) { return new ArrayList<K>(p0.keySet()); }
    public static <V> List<V> toListForValues(Map<?,V> p0) { return new ArrayList<V>(p0.values()); }
    /** "key=value" pairs separated by ", ". */
    public static String toString(Map<String,Long> p0) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : p0.entrySet()) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
    /**
     * p4, then the entries separated by p3, then p5; an entry is its key (if p1), p7 and its value
     * (if p2); a null value is written as p6 (or "null").
     */
    public static String toString(Map<String,Object> p0, boolean p1, boolean p2, String p3, String p4, String p5, Object p6, String p7) {
        StringBuilder sb = new StringBuilder(p4 != null ? p4 : "");
        boolean first = true;
        for (Map.Entry<String, Object> e : p0.entrySet()) {
            if (!first)
                sb.append(p3);
            first = false;
            if (p1)
                sb.append(e.getKey());
            if (p1 && p2)
                sb.append(p7);
            if (p2)
                sb.append(e.getValue() != null ? e.getValue() : String.valueOf(p6));
        }
        return sb.append(p5 != null ? p5 : "").toString();
    }
}
