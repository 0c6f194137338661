// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.access.IUser;
import java.util.*;

public class BrireLinDateTools {
    public static java.text.DateFormat isoDateFormat;
    public static java.text.DateFormat isoDateTimeFormat;
    public static java.text.DateFormat isoTimeFormat;
    public static String convertLocalized(String p0, IUser p1) { return null; }
    public static String formatTo(java.text.DateFormat p0, String p1, String p2) { return null; }
    public static String getCurrentISODateTime() { return null; }
    public static java.text.DateFormat getISODateFormatNotLenient() { return null; }
    public static java.text.DateFormat getISOTimeFormatNotLenient() { return null; }
    public static Date parseISODate(String p0) { return null; }
    public static Date parseISOTime(String p0) { return null; }
    public static String toISODateTime(long p0) { return null; }
}
