// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class VectorHelper {
    /** Takes out of p0 every entry that is equal to a later one; returns p0. */
    public static List removeDuplicatesLastWins(List p0) {
        for (int i = p0.size() - 1; i >= 0; i--) {
            Object last = p0.get(i);
            for (int j = i - 1; j >= 0; j--) {
                if (Objects.equals(p0.get(j), last)) {
                    p0.remove(j);
                    i--;
                }
            }
        }
        return p0;
    }
    /** Puts p2 where p1 is. */
    public static void replace(List p0, Object p1, Object p2) {
        int idx = p0.indexOf(p1);
        if (idx >= 0)
            p0.set(idx, p2);
    }
}
