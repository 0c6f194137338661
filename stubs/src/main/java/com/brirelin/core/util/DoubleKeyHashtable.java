// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class DoubleKeyHashtable {
    public DoubleKeyHashtable() {}
    public Object get(String p0, String p1) { return null; }
    public void put(String p0, String p1, Object p2) { }
}
