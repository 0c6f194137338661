// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.type.Type;
import java.util.*;

public class MapHelper {
    public static boolean containsAnyKey(Map map, Set<Type> types) {
        if (map == null || types == null)
            return false;
        for (Type t : types) {
            if (map.containsKey(t))
                return true;
        }
        return false;
    }
    /** The entries whose key starts with prefix, keys unchanged. */
    public static Map copyKeyStartsWith(Properties properties, String prefix) {
        Map<Object, Object> result = new HashMap<Object, Object>();
        if (properties != null) {
            for (Map.Entry<Object, Object> e : properties.entrySet()) {
                if (e.getKey() != null && e.getKey().toString().startsWith(prefix))
                    result.put(e.getKey(), e.getValue());
            }
        }
        return result;
    }
    /** The first key whose value is value, or null. */
    public static Object getKeyForValue(Map map, PollingListener value) {
        for (Object o : map.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            if (Objects.equals(e.getValue(), value))
                return e.getKey();
        }
        return null;
    }
    public static void putIfNotExists(Map map, String key, Object value) {
        if (!map.containsKey(key))
            map.put(key, value);
    }
    /** Removes every entry whose value is value. */
    public static void removeValue(Map map, Object value) {
        map.values().removeIf(v -> Objects.equals(v, value));
    }
    /** A copy of the entries, safe to walk while the map changes. */
    public static List<Map.Entry<javax.servlet.http.HttpSession,String>> toListForEntrySet(Map<javax.servlet.http.HttpSession,String> map) {
        List<Map.Entry<javax.servlet.http.HttpSession,String>> result = new ArrayList<Map.Entry<javax.servlet.http.HttpSession,String>>();
        for (Map.Entry<javax.servlet.http.HttpSession,String> e : map.entrySet())
            result.add(new AbstractMap.SimpleImmutableEntry<javax.servlet.http.HttpSession,String>(e));
        return result;
    }
    public static <K> List<K> toListForKey(Map<K,?> map) { return new ArrayList<K>(map.keySet()); }
    public static <V> List<V> toListForValues(Map<?,V> map) { return new ArrayList<V>(map.values()); }
    /** "key=value" pairs separated by ", ". */
    public static String toString(Map<String,Long> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Long> e : map.entrySet()) {
            if (sb.length() > 0)
                sb.append(", ");
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
    /**
     * prefix, then the entries separated by separator, then suffix; an entry is its key (if withKeys), keyValueSeparator and its value
     * (if withValues); a null value is written as nullValue (or "null").
     */
    public static String toString(Map<String,Object> map, boolean withKeys, boolean withValues, String separator, String prefix, String suffix, Object nullValue, String keyValueSeparator) {
        StringBuilder sb = new StringBuilder(prefix != null ? prefix : "");
        boolean first = true;
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (!first)
                sb.append(separator);
            first = false;
            if (withKeys)
                sb.append(e.getKey());
            if (withKeys && withValues)
                sb.append(keyValueSeparator);
            if (withValues)
                sb.append(e.getValue() != null ? e.getValue() : String.valueOf(nullValue));
        }
        return sb.append(suffix != null ? suffix : "").toString();
    }
}
