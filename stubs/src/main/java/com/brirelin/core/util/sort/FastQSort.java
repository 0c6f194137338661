// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.sort;

import java.util.*;

public class FastQSort {
    public FastQSort() {}
    public void sort(Vector p0, Comparator p1, int p2) { }
}
