// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class DateCalculator {
    public static String computeAgo(Date p0, long p1, String p2) { return null; }
    public static String displayAgo(long p0, String p1) { return null; }
}
