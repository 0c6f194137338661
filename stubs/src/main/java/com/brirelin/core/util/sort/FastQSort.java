// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.sort;

import java.util.*;

public class FastQSort {
    public FastQSort() {}
    /** Sorts the entries of p0 from index p2 on with p1. */
    public void sort(Vector p0, Comparator p1, int p2) {
        p0.subList(p2, p0.size()).sort(p1);
    }
}
