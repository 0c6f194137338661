// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io;

import java.util.*;

public class FileHelper {
    public static boolean fileExist(String p0) { return false; }
    public static String getFileNameExtension(java.io.File p0) { return null; }
    public static String readAsString(java.io.InputStream p0, Object p1) { return null; }
    public static String[][] readDelimFile(java.io.LineNumberReader p0, String p1) { return null; }
    public static String readFileAsString(java.net.URL p0) throws java.io.IOException { return null; }
    public static void save(String p0, java.io.File p1) { }
    public static void write(java.io.InputStream p0, javax.servlet.ServletOutputStream p1) { }
}
