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
    public static String[] addAtStartToArray(String[] array, String value) {
        String[] result = new String[(array != null ? array.length : 0) + 1];
        result[0] = value;
        if (array != null)
            System.arraycopy(array, 0, result, 1, array.length);
        return result;
    }
    /** Sets each key of entries to its value in array: an existing key gets the new value, a new key is appended. */
    public static Object[][] addTo2DimArray(Object[][] array, Object[][] entries) {
        if (array == null || array.length < 2)
            return copy(entries);
        Object[][] result = copy(array);
        for (int j = 0; j < entries[0].length; j++) {
            int idx = indexOfKey(result[0], entries[0][j]);
            if (idx >= 0) {
                result[0][idx] = entries[0][j];
                result[1][idx] = entries[1][j];
            } else {
                for (int r = 0; r < result.length; r++) {
                    Object[] row = (Object[]) Array.newInstance(result[r].getClass().getComponentType(), result[r].length + 1);
                    System.arraycopy(result[r], 0, row, 0, result[r].length);
                    row[result[r].length] = r < entries.length ? entries[r][j] : null;
                    result[r] = row;
                }
            }
        }
        return result;
    }
    /** The rows of first followed by the rows of second. */
    public static String[][] addTo2DimArrayY(String[][] first, String[][] second) {
        if (first == null)
            return second;
        if (second == null)
            return first;
        String[][] result = new String[first.length + second.length][];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
    /** Index of value in row row, or -1. */
    public static int contains(Object[][] array, int row, String value) {
        if (array == null || row < 0 || row >= array.length || array[row] == null)
            return -1;
        for (int j = 0; j < array[row].length; j++) {
            if (value != null ? value.equals(array[row][j]) : array[row][j] == null)
                return j;
        }
        return -1;
    }
    public static int contains(String[] array, String value) {
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++) {
            if (Objects.equals(array[i], value))
                return i;
        }
        return -1;
    }
    /** With findRow the row whose column index holds value, without findRow the index of value in row index; or -1. */
    public static int contains(String[][] array, int index, String value, boolean findRow) {
        if (!findRow)
            return contains((Object[][]) array, index, value);
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null && index < array[i].length && Objects.equals(array[i][index], value))
                return i;
        }
        return -1;
    }
    public static int containsIgnoreCase(String[] array, String value) {
        if (array == null)
            return -1;
        for (int i = 0; i < array.length; i++) {
            if (array[i] != null ? array[i].equalsIgnoreCase(value) : value == null)
                return i;
        }
        return -1;
    }
    /** A copy of the array and of each of its rows. */
    public static Object[][] copy(Object[][] array) {
        if (array == null)
            return null;
        Object[][] result = array.clone();
        for (int r = 0; r < result.length; r++)
            result[r] = result[r] != null ? result[r].clone() : null;
        return result;
    }
    public static List<String> createListContaining(String value) {
        List<String> list = new ArrayList<String>();
        list.add(value);
        return list;
    }
    /** The texts prefix + i for i from start to end (excluded); a null prefix gives the bare numbers. */
    public static String[] createStringArray(int start, int end, String prefix) {
        String[] result = new String[Math.max(0, end - start)];
        for (int i = 0; i < result.length; i++)
            result[i] = (prefix != null ? prefix : "") + (start + i);
        return result;
    }
    /** The value (row keyRow + 1) of key key (row keyRow), or null. */
    public static Object get2Dim(Object[][] array, int keyRow, String key) {
        if (array == null || keyRow + 1 >= array.length)
            return null;
        int idx = indexOfKey(array[keyRow], key);
        return idx >= 0 ? array[keyRow + 1][idx] : null;
    }
    public static Object getLast(Object[] array) {
        return array != null && array.length > 0 ? array[array.length - 1] : null;
    }
    /** The smallest entry of segments not below min, or min if every entry is below it. */
    public static int getMaxSegment(int[] segments, int min) {
        int result = Integer.MAX_VALUE;
        if (segments != null) {
            for (int seg : segments) {
                if (seg >= min && seg < result)
                    result = seg;
            }
        }
        return result != Integer.MAX_VALUE ? result : min;
    }
    /** Null, no entries, or only null or empty texts. */
    public static boolean isEmptyString2DimArray(String[][] array) {
        if (array == null)
            return true;
        for (String[] row : array) {
            if (row != null) {
                for (String s : row) {
                    if (s != null && s.length() > 0)
                        return false;
                }
            }
        }
        return true;
    }
    public static boolean isIndexInRange(List list, int index) {
        return list != null && index >= 0 && index < list.size();
    }
    /** Whether the last row holds value in column column. */
    public static boolean isLast(String[][] array, int column, String value) {
        if (array == null || array.length == 0)
            return false;
        String[] last = array[array.length - 1];
        return last != null && column < last.length && Objects.equals(last[column], value);
    }
    /** Removes the column of key key. */
    public static Object[][] removeFrom2DimArray(Object[][] array, String key) {
        if (array == null || array.length == 0)
            return array;
        int idx = indexOfKey(array[0], key);
        if (idx < 0)
            return array;
        Object[][] result = array.clone();
        for (int r = 0; r < result.length; r++)
            result[r] = removeIndex(array[r], idx);
        return result;
    }
    public static String[] removeFromArray(String[] array, String value) {
        if (array == null)
            return null;
        List<String> rest = new ArrayList<String>();
        for (String s : array) {
            if (!Objects.equals(s, value))
                rest.add(s);
        }
        return rest.toArray(new String[rest.size()]);
    }
    /** The entries of array that are not null (with removeEmpty not empty texts either), as an array of clazz. */
    public static Object[] removeNullFromArray(Class clazz, Object[] array, boolean removeEmpty) {
        List<Object> rest = new ArrayList<Object>();
        if (array != null) {
            for (Object o : array) {
                if (o != null && !(removeEmpty && o instanceof String && ((String) o).length() == 0))
                    rest.add(o);
            }
        }
        return rest.toArray((Object[]) Array.newInstance(clazz, rest.size()));
    }
    /** array without its row pos, as an array of rows of clazz. */
    public static Object removePos(Class clazz, Object[][] array, int pos) {
        Object[][] result = (Object[][]) Array.newInstance(Array.newInstance(clazz, 0).getClass(), array.length - 1);
        System.arraycopy(array, 0, result, 0, pos);
        System.arraycopy(array, pos + 1, result, pos, array.length - pos - 1);
        return result;
    }
    public static String[] removePos(String[] array, int pos) {
        return (String[]) removeIndex(array, pos);
    }
    public static Object[] toArray(Class clazz, List list) {
        return list.toArray((Object[]) Array.newInstance(clazz, list.size()));
    }
    public static List toList(Iterator iterator) {
        List<Object> list = new ArrayList<Object>();
        while (iterator.hasNext())
            list.add(iterator.next());
        return list;
    }
    public static List toList(Object[] array) {
        return array != null ? new ArrayList<Object>(Arrays.asList(array)) : new ArrayList<Object>();
    }
    public static String toString(List list) { return toString(list, ","); }
    public static String toString(List list, String separator) { return toString(list, separator, "", "", "", ""); }
    /** prefix, then each entry between before and after, separated by separator, then suffix. */
    public static String toString(List list, String separator, String prefix, String before, String after, String suffix) {
        StringBuilder sb = new StringBuilder(prefix != null ? prefix : "");
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0)
                    sb.append(separator);
                sb.append(before).append(list.get(i)).append(after);
            }
        }
        return sb.append(suffix != null ? suffix : "").toString();
    }
    public static String toString(String[] array) { return toString(array, ","); }
    public static String toString(String[] array, String separator) {
        return array != null ? toString(Arrays.asList(array), separator) : "";
    }
    /** Column column of each row between quote quotes, separated by separator; a null entry is written as nullValue (or ""). */
    public static String toString(String[][] array, String separator, Object nullValue, String quote, int column) {
        StringBuilder sb = new StringBuilder();
        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (i > 0)
                    sb.append(separator);
                String value = array[i] != null && column < array[i].length ? array[i][column] : null;
                sb.append(quote).append(value != null ? value : nullValue != null ? nullValue.toString() : "").append(quote);
            }
        }
        return sb.toString();
    }
    public static String[] toStringArray(Object[] array) {
        String[] result = new String[array.length];
        for (int i = 0; i < array.length; i++)
            result[i] = array[i] != null ? array[i].toString() : null;
        return result;
    }
    public static String[][] toStringArrayArray(List<String[]> list) {
        return list.toArray(new String[list.size()][]);
    }
    /** Rows become columns, as an array of rows of clazz. */
    public static Object transpose(Class clazz, Object[][] array) {
        int cols = array.length > 0 ? array[0].length : 0;
        Object[][] result = (Object[][]) Array.newInstance(clazz, cols, array.length);
        for (int r = 0; r < array.length; r++) {
            for (int c = 0; c < cols; c++)
                result[c][r] = array[r][c];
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
