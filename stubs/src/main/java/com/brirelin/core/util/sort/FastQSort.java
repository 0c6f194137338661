// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.sort;

import java.util.*;

public class FastQSort {
    public FastQSort() {}
    /** Sorts the entries of vector from index start on with comparator. */
    public void sort(Vector vector, Comparator comparator, int start) {
        vector.subList(start, vector.size()).sort(comparator);
    }
}
