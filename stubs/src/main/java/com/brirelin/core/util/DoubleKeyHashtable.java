// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** A table with two keys per value. */
public class DoubleKeyHashtable {
    private final Map<String, Map<String, Object>> _table = new Hashtable<String, Map<String, Object>>();

    public DoubleKeyHashtable() {}
    public Object get(String p0, String p1) {
        Map<String, Object> inner = _table.get(p0);
        return inner != null ? inner.get(p1) : null;
    }
    public void put(String p0, String p1, Object p2) {
        _table.computeIfAbsent(p0, k -> new Hashtable<String, Object>()).put(p1, p2);
    }
}
