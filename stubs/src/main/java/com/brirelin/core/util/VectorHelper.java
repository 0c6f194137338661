// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class VectorHelper {
    /** Takes out of list every entry that is equal to a later one; returns list. */
    public static List removeDuplicatesLastWins(List list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            Object last = list.get(i);
            for (int j = i - 1; j >= 0; j--) {
                if (Objects.equals(list.get(j), last)) {
                    list.remove(j);
                    i--;
                }
            }
        }
        return list;
    }
    /** Puts newValue where oldValue is. */
    public static void replace(List list, Object oldValue, Object newValue) {
        int idx = list.indexOf(oldValue);
        if (idx >= 0)
            list.set(idx, newValue);
    }
}
