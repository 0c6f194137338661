// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.math.BigDecimal;
import java.util.*;

public class TreeSort {
    /**
     * The rows of p0 sorted by column p2, descending if p1 &lt; 0; with p3 the column is compared
     * as numbers (texts that are not numbers come last).
     */
    public static String[][] sort2Dim(String[][] p0, int p1, int p2, boolean p3) {
        if (p0 == null)
            return null;
        Comparator<String[]> cmp = (a, b) -> p3 ? compareNumbers(a[p2], b[p2]) : String.valueOf(a[p2]).compareToIgnoreCase(String.valueOf(b[p2]));
        String[][] result = p0.clone();
        Arrays.sort(result, p1 < 0 ? cmp.reversed() : cmp);
        return result;
    }

    private static int compareNumbers(String a, String b) {
        BigDecimal x = toNumber(a);
        BigDecimal y = toNumber(b);
        if (x == null || y == null)
            return x == null ? (y == null ? 0 : 1) : -1;
        return x.compareTo(y);
    }

    private static BigDecimal toNumber(String s) {
        try {
            return s != null ? new BigDecimal(s.trim()) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
