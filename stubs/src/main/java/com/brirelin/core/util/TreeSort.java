// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.math.BigDecimal;
import java.util.*;

public class TreeSort {
    /**
     * The rows of array sorted by column column, descending if order &lt; 0; with numeric the column is compared
     * as numbers (texts that are not numbers come last).
     */
    public static String[][] sort2Dim(String[][] array, int order, int column, boolean numeric) {
        if (array == null)
            return null;
        Comparator<String[]> cmp = (a, b) -> numeric ? compareNumbers(a[column], b[column]) : String.valueOf(a[column]).compareToIgnoreCase(String.valueOf(b[column]));
        String[][] result = array.clone();
        Arrays.sort(result, order < 0 ? cmp.reversed() : cmp);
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
