// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.lang.reflect.Array;
import java.util.*;

/**
 * Array helpers. The keyed two-dimensional arrays (addTo2DimArray, get2Dim,
 * removeFrom2DimArray) hold their keys in row 0 and the values in row 1, one column per entry,
 * e.g. {{"id","class"},{"x","y"}}; keys are matched ignoring case. Tables like code sets hold
 * one row per entry instead, e.g. {{"code","label"},...}.
 */
public class ArrayUtil {
    public static String[] addAtStartToArray(String[] p0, String p1) {
        String[] result = new String[(p0 != null ? p0.length : 0) + 1];
        result[0] = p1;
        if (p0 != null)
            System.arraycopy(p0, 0, result, 1, p0.length);
        return result;
    }
    /** Sets each key of p1 to its value in p0: an existing key gets the new value, a new key is appended. */
    public static Object[][] addTo2DimArray(Object[][] p0, Object[][] p1) {
        if (p0 == null || p0.length < 2)
            return copy(p1);
        Object[][] result = copy(p0);
        for (int j = 0; j < p1[0].length; j++) {
            int idx = indexOfKey(result[0], p1[0][j]);
            if (idx >= 0) {
                result[0][idx] = p1[0][j];
                result[1][idx] = p1[1][j];
            } else {
                for (int r = 0; r < result.length; r++) {
                    Object[] row = (Object[]) Array.newInstance(result[r].getClass().getComponentType(), result[r].length + 1);
                    System.arraycopy(result[r], 0, row, 0, result[r].length);
                    row[result[r].length] = r < p1.length ? p1[r][j] : null;
                    result[r] = row;
                }
            }
        }
        return result;
    }
    /** The rows of p0 followed by the rows of p1. */
    public static String[][] addTo2DimArrayY(String[][] p0, String[][] p1) {
        if (p0 == null)
            return p1;
        if (p1 == null)
            return p0;
        String[][] result = new String[p0.length + p1.length][];
        System.arraycopy(p0, 0, result, 0, p0.length);
        System.arraycopy(p1, 0, result, p0.length, p1.length);
        return result;
    }
    /** Index of p2 in row p1, or -1. */
    public static int contains(Object[][] p0, int p1, String p2) {
        if (p0 == null || p1 < 0 || p1 >= p0.length || p0[p1] == null)
            return -1;
        for (int j = 0; j < p0[p1].length; j++) {
            if (p2 != null ? p2.equals(p0[p1][j]) : p0[p1][j] == null)
                return j;
        }
        return -1;
    }
    public static int contains(String[] p0, String p1) {
        if (p0 == null)
            return -1;
        for (int i = 0; i < p0.length; i++) {
            if (Objects.equals(p0[i], p1))
                return i;
        }
        return -1;
    }
    /** With p3 the row whose column p1 holds p2, without p3 the index of p2 in row p1; or -1. */
    public static int contains(String[][] p0, int p1, String p2, boolean p3) {
        if (!p3)
            return contains((Object[][]) p0, p1, p2);
        if (p0 == null)
            return -1;
        for (int i = 0; i < p0.length; i++) {
            if (p0[i] != null && p1 < p0[i].length && Objects.equals(p0[i][p1], p2))
                return i;
        }
        return -1;
    }
    public static int containsIgnoreCase(String[] p0, String p1) {
        if (p0 == null)
            return -1;
        for (int i = 0; i < p0.length; i++) {
            if (p0[i] != null ? p0[i].equalsIgnoreCase(p1) : p1 == null)
                return i;
        }
        return -1;
    }
    /** A copy of the array and of each of its rows. */
    public static Object[][] copy(Object[][] p0) {
        if (p0 == null)
            return null;
        Object[][] result = p0.clone();
        for (int r = 0; r < result.length; r++)
            result[r] = result[r] != null ? result[r].clone() : null;
        return result;
    }
    public static List<String> createListContaining(String p0) {
        List<String> list = new ArrayList<String>();
        list.add(p0);
        return list;
    }
    /** The texts p2 + i for i from p0 to p1 (excluded); a null p2 gives the bare numbers. */
    public static String[] createStringArray(int p0, int p1, String p2) {
        String[] result = new String[Math.max(0, p1 - p0)];
        for (int i = 0; i < result.length; i++)
            result[i] = (p2 != null ? p2 : "") + (p0 + i);
        return result;
    }
    /** The value (row p1 + 1) of key p2 (row p1), or null. */
    public static Object get2Dim(Object[][] p0, int p1, String p2) {
        if (p0 == null || p1 + 1 >= p0.length)
            return null;
        int idx = indexOfKey(p0[p1], p2);
        return idx >= 0 ? p0[p1 + 1][idx] : null;
    }
    public static Object getLast(Object[] p0) {
        return p0 != null && p0.length > 0 ? p0[p0.length - 1] : null;
    }
    /** The smallest entry of p0 not below p1, or p1 if every entry is below it. */
    public static int getMaxSegment(int[] p0, int p1) {
        int result = Integer.MAX_VALUE;
        if (p0 != null) {
            for (int seg : p0) {
                if (seg >= p1 && seg < result)
                    result = seg;
            }
        }
        return result != Integer.MAX_VALUE ? result : p1;
    }
    /** Null, no entries, or only null or empty texts. */
    public static boolean isEmptyString2DimArray(String[][] p0) {
        if (p0 == null)
            return true;
        for (String[] row : p0) {
            if (row != null) {
                for (String s : row) {
                    if (s != null && s.length() > 0)
                        return false;
                }
            }
        }
        return true;
    }
    public static boolean isIndexInRange(List p0, int p1) {
        return p0 != null && p1 >= 0 && p1 < p0.size();
    }
    /** Whether the last row holds p2 in column p1. */
    public static boolean isLast(String[][] p0, int p1, String p2) {
        if (p0 == null || p0.length == 0)
            return false;
        String[] last = p0[p0.length - 1];
        return last != null && p1 < last.length && Objects.equals(last[p1], p2);
    }
    /** Removes the column of key p1. */
    public static Object[][] removeFrom2DimArray(Object[][] p0, String p1) {
        if (p0 == null || p0.length == 0)
            return p0;
        int idx = indexOfKey(p0[0], p1);
        if (idx < 0)
            return p0;
        Object[][] result = p0.clone();
        for (int r = 0; r < result.length; r++)
            result[r] = removeIndex(p0[r], idx);
        return result;
    }
    public static String[] removeFromArray(String[] p0, String p1) {
        if (p0 == null)
            return null;
        List<String> rest = new ArrayList<String>();
        for (String s : p0) {
            if (!Objects.equals(s, p1))
                rest.add(s);
        }
        return rest.toArray(new String[rest.size()]);
    }
    /** The entries of p1 that are not null (with p2 not empty texts either), as an array of p0. */
    public static Object[] removeNullFromArray(Class p0, Object[] p1, boolean p2) {
        List<Object> rest = new ArrayList<Object>();
        if (p1 != null) {
            for (Object o : p1) {
                if (o != null && !(p2 && o instanceof String && ((String) o).length() == 0))
                    rest.add(o);
            }
        }
        return rest.toArray((Object[]) Array.newInstance(p0, rest.size()));
    }
    /** p1 without its row p2, as an array of rows of p0. */
    public static Object removePos(Class p0, Object[][] p1, int p2) {
        Object[][] result = (Object[][]) Array.newInstance(Array.newInstance(p0, 0).getClass(), p1.length - 1);
        System.arraycopy(p1, 0, result, 0, p2);
        System.arraycopy(p1, p2 + 1, result, p2, p1.length - p2 - 1);
        return result;
    }
    public static String[] removePos(String[] p0, int p1) {
        return (String[]) removeIndex(p0, p1);
    }
    public static Object[] toArray(Class p0, List p1) {
        return p1.toArray((Object[]) Array.newInstance(p0, p1.size()));
    }
    public static List toList(Iterator p0) {
        List<Object> list = new ArrayList<Object>();
        while (p0.hasNext())
            list.add(p0.next());
        return list;
    }
    public static List toList(Object[] p0) {
        return p0 != null ? new ArrayList<Object>(Arrays.asList(p0)) : new ArrayList<Object>();
    }
    public static String toString(List p0) { return toString(p0, ","); }
    public static String toString(List p0, String p1) { return toString(p0, p1, "", "", "", ""); }
    /** p2, then each entry between p3 and p4, separated by p1, then p5. */
    public static String toString(List p0, String p1, String p2, String p3, String p4, String p5) {
        StringBuilder sb = new StringBuilder(p2 != null ? p2 : "");
        if (p0 != null) {
            for (int i = 0; i < p0.size(); i++) {
                if (i > 0)
                    sb.append(p1);
                sb.append(p3).append(p0.get(i)).append(p4);
            }
        }
        return sb.append(p5 != null ? p5 : "").toString();
    }
    public static String toString(String[] p0) { return toString(p0, ","); }
    public static String toString(String[] p0, String p1) {
        return p0 != null ? toString(Arrays.asList(p0), p1) : "";
    }
    /** Column p4 of each row between p3 quotes, separated by p1; a null entry is written as p2 (or ""). */
    public static String toString(String[][] p0, String p1, Object p2, String p3, int p4) {
        StringBuilder sb = new StringBuilder();
        if (p0 != null) {
            for (int i = 0; i < p0.length; i++) {
                if (i > 0)
                    sb.append(p1);
                String value = p0[i] != null && p4 < p0[i].length ? p0[i][p4] : null;
                sb.append(p3).append(value != null ? value : p2 != null ? p2.toString() : "").append(p3);
            }
        }
        return sb.toString();
    }
    public static String[] toStringArray(Object[] p0) {
        String[] result = new String[p0.length];
        for (int i = 0; i < p0.length; i++)
            result[i] = p0[i] != null ? p0[i].toString() : null;
        return result;
    }
    public static String[][] toStringArrayArray(List<String[]> p0) {
        return p0.toArray(new String[p0.size()][]);
    }
    /** Rows become columns, as an array of rows of p0. */
    public static Object transpose(Class p0, Object[][] p1) {
        int cols = p1.length > 0 ? p1[0].length : 0;
        Object[][] result = (Object[][]) Array.newInstance(p0, cols, p1.length);
        for (int r = 0; r < p1.length; r++) {
            for (int c = 0; c < cols; c++)
                result[c][r] = p1[r][c];
        }
        return result;
    }

    private static int indexOfKey(Object[] keys, Object key) {
        if (keys == null)
            return -1;
        for (int j = 0; j < keys.length; j++) {
            if (keys[j] != null ? keys[j].toString().equalsIgnoreCase(String.valueOf(key)) : key == null)
                return j;
        }
        return -1;
    }

    private static Object[] removeIndex(Object[] arr, int idx) {
        Object[] result = (Object[]) Array.newInstance(arr.getClass().getComponentType(), arr.length - 1);
        System.arraycopy(arr, 0, result, 0, idx);
        System.arraycopy(arr, idx + 1, result, idx, arr.length - idx - 1);
        return result;
    }
}
