// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class TextTools {
    public static final java.awt.Font CALC_BASE_FONT = null;
    public static int calculateMaxTextLength(String[] p0) { return 0; }
    public static int calculateTextLength(int p0) { return 0; }
    public static int calculateTextLength(java.awt.Font p0, String p1) { return 0; }
    public static String calculateTextLengthInEM(int p0, int p1) { return null; }
    public static String colorToHex(java.awt.Color p0) { return null; }
    public static String convertToEM(int p0) { return null; }
    public static String convertToEM(int p0, double p1) { return null; }
    public static String encodeAJAXDelimiter(String p0) { return null; }
    public static int getCharsForWidth(int p0) { return 0; }
    public static String getContentFromURL(java.net.URL p0) { return null; }
    public static String getCurrentSeason() { return null; }
    public static Map getProcessingInstruction(String p0) { return null; }
    public static boolean includesAnchorHref(String p0) { return false; }
    public static boolean isHTMLTxt(String p0) { return false; }
    public static int parseInt(String p0, int p1) { return 0; }
    public static String replace(String p0, String p1, String p2) { return null; }
    public static String[] tokenize(String p0, String p1) { return null; }
}
