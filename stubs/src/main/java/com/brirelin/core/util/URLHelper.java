// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class URLHelper {
    public static String getFileName(java.net.URL p0) { return null; }
    public static String getRelativePath(java.io.File p0, java.io.File p1) { return null; }
    public static java.net.URI getUri(java.net.URL p0) { return null; }
    public static java.net.URL getUserURL(String p0) { return null; }
    public static java.net.URL getUserURL(java.net.URL p0, String p1) { return null; }
    public static java.net.URL getUserURL(java.net.URL p0, String p1, boolean p2) { return null; }
    public static void openStream(java.net.URL p0) { }
    public static java.net.URI relativize(java.net.URL p0, java.net.URL p1) { return null; }
}
