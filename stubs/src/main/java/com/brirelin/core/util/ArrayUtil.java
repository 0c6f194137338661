// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class ArrayUtil {
    public static String[] addAtStartToArray(String[] p0, String p1) { return null; }
    public static Object[][] addTo2DimArray(Object[][] p0, Object[][] p1) { return null; }
    public static String[][] addTo2DimArrayY(String[][] p0, String[][] p1) { return null; }
    public static int contains(Object[][] p0, int p1, String p2) { return 0; }
    public static int contains(String[] p0, String p1) { return 0; }
    public static int contains(String[][] p0, int p1, String p2, boolean p3) { return 0; }
    public static int containsIgnoreCase(String[] p0, String p1) { return 0; }
    public static Object[][] copy(Object[][] p0) { return null; }
    public static List<String> createListContaining(String p0) { return null; }
    public static String[] createStringArray(int p0, int p1, String p2) { return null; }
    public static Object get2Dim(Object[][] p0, int p1, String p2) { return null; }
    public static Object getLast(Object[] p0) { return null; }
    public static int getMaxSegment(int[] p0, int p1) { return 0; }
    public static boolean isEmptyString2DimArray(String[][] p0) { return false; }
    public static boolean isIndexInRange(List p0, int p1) { return false; }
    public static boolean isLast(String[][] p0, int p1, String p2) { return false; }
    public static Object[][] removeFrom2DimArray(Object[][] p0, String p1) { return null; }
    public static String[] removeFromArray(String[] p0, String p1) { return null; }
    public static Object[] removeNullFromArray(Class p0, Object[] p1, boolean p2) { return null; }
    public static Object removePos(Class p0, Object[][] p1, int p2) { return null; }
    public static String[] removePos(String[] p0, int p1) { return null; }
    public static Object[] toArray(Class p0, List p1) { return null; }
    public static List toList(Iterator p0) { return null; }
    public static List toList(Object[] p0) { return null; }
    public static String toString(List p0) { return null; }
    public static String toString(List p0, String p1) { return null; }
    public static String toString(List p0, String p1, String p2, String p3, String p4, String p5) { return null; }
    public static String toString(String[] p0) { return null; }
    public static String toString(String[] p0, String p1) { return null; }
    public static String toString(String[][] p0, String p1, Object p2, String p3, int p4) { return null; }
    public static String[] toStringArray(Object[] p0) { return null; }
    public static String[][] toStringArrayArray(List<String[]> p0) { return null; }
    public static Object transpose(Class p0, Object[][] p1) { return null; }
}
