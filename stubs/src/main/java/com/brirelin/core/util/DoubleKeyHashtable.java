// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** A table with two keys per value. */
public class DoubleKeyHashtable {
    private final Map<String, Map<String, Object>> _table = new Hashtable<String, Map<String, Object>>();

    public DoubleKeyHashtable() {}
    public Object get(String key1, String key2) {
        Map<String, Object> inner = _table.get(key1);
        return inner != null ? inner.get(key2) : null;
    }
    public void put(String key1, String key2, Object value) {
        _table.computeIfAbsent(key1, k -> new Hashtable<String, Object>()).put(key2, value);
    }
}
