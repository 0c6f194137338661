// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class TreeSort {
    public static String[][] sort2Dim(String[][] p0, int p1, int p2, boolean p3) { return null; }
}
