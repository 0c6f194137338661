// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class StringUtil {
    public static final char[] charCarriageReturnArr = null;
    public static final String[] empty = null;
    public static void appendNotNull(StringBuffer p0, StringBuffer p1) { }
    public static String convertExponentialValue(double p0) { return null; }
    public static String cut(String p0, int p1) { return null; }
    public static String decodeJaxProtokolFromURL(String p0) { return null; }
    public static boolean equals(Object p0, Object p1) { return false; }
    public static String escape(String p0, String p1, String p2) { return null; }
    public static String escapeEqualAndAmp(String p0) { return null; }
    public static String escapeHTML(String p0) { return null; }
    public static String escapeJSON(String p0) { return null; }
    public static String escapeJavaScript(String p0) { return null; }
    public static List getAllBetween(String p0, String p1, String p2, String p3) { return null; }
    public static int getIdxOfNextNonDigit(String p0, int p1) { return 0; }
    public static int getInt(String p0) { return 0; }
    public static int getInt(String p0, int p1) { return 0; }
    public static Comparator getNaturalTypeXPathComparator() { return null; }
    public static String getStartsWith(String[] p0, String p1, int p2, boolean p3) { return null; }
    public static boolean isEmpty(String p0) { return false; }
    public static boolean isInteger(String p0) { return false; }
    public static boolean isTrue(Object p0) { return false; }
    public static String removeCarriageReturnTab(String p0) { return null; }
    public static String replace(String p0, String p1, String p2) { return null; }
    public static String replace(String p0, char[] p1, String[] p2) { return null; }
    public static String replaceAllBetween(String p0, String p1, String p2, String p3) { return null; }
    public static String[] split(String p0, String p1) { return null; }
    public static String stripHtmlFromText(String p0) { return null; }
    public static String substringAfter(String p0, String p1) { return null; }
    public static String toString(Object p0, Object p1) { return null; }
    public static void trimAtEnd(StringBuilder p0, int p1) { }
    public static String unEscapeFreemarker(String p0) { return null; }
    public static String unescapeHTML(String p0) { return null; }
}
