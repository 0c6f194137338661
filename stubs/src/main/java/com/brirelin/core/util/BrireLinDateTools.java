// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.access.IUser;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

/** ISO 8601 dates as XML Schema writes them: 2024-01-31, 13:45:00, 2024-01-31T13:45:00. */
public class BrireLinDateTools {
    public static java.text.DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static java.text.DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static java.text.DateFormat isoTimeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * A date pattern (e.g. "dd.MM.yyyy HH:mm") as the input hint shown to the user: lower case
     * letters, in German with "t" for day and "j" for year ("tt.mm.jjjj hh:mm").
     */
    public static String convertLocalized(String p0, IUser p1) {
        if (p0 == null)
            return null;
        String hint = p0.toLowerCase();
        if (p1 != null && p1.getLanguage() != null && p1.getLanguage().toLowerCase().startsWith("de"))
            hint = hint.replace('d', 't').replace('y', 'j');
        return hint;
    }
    /** p1 read with p0 and written with pattern p2; p1 itself if it cannot be read. */
    public static String formatTo(java.text.DateFormat p0, String p1, String p2) {
        try {
            return new SimpleDateFormat(p2).format(p0.parse(p1));
        } catch (ParseException e) {
            return p1;
        }
    }
    public static String getCurrentISODateTime() { return toISODateTime(System.currentTimeMillis()); }
    public static java.text.DateFormat getISODateFormatNotLenient() { return notLenient("yyyy-MM-dd"); }
    public static java.text.DateFormat getISOTimeFormatNotLenient() { return notLenient("HH:mm:ss"); }
    /** The date, or null if p0 is no ISO date. */
    public static Date parseISODate(String p0) {
        try {
            return p0 != null ? getISODateFormatNotLenient().parse(p0.trim()) : null;
        } catch (ParseException e) {
            return null;
        }
    }
    /** The time of "HH:mm:ss" or "HH:mm", or null. */
    public static Date parseISOTime(String p0) {
        if (p0 == null)
            return null;
        try {
            return getISOTimeFormatNotLenient().parse(p0.trim());
        } catch (ParseException e) {
            try {
                return notLenient("HH:mm").parse(p0.trim());
            } catch (ParseException e2) {
                return null;
            }
        }
    }
    public static String toISODateTime(long p0) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(p0));
    }

    private static DateFormat notLenient(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }
}
