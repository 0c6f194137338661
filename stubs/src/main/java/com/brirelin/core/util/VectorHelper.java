// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class VectorHelper {
    public static List removeDuplicatesLastWins(List p0) { return null; }
    public static void replace(List p0, Object p1, Object p2) { }
}
