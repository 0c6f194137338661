// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** A key with its display value. */
public class ListEntry {
    private final String _key;
    private final String _value;

    public ListEntry(String key, String value) {
        _key = key;
        _value = value;
    }
    public String getKey() { return _key; }
    public String getValue() { return _value; }
}
