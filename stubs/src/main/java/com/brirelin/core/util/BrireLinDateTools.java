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
    public static String convertLocalized(String pattern, IUser user) {
        if (pattern == null)
            return null;
        String hint = pattern.toLowerCase();
        if (user != null && user.getLanguage() != null && user.getLanguage().toLowerCase().startsWith("de"))
            hint = hint.replace('d', 't').replace('y', 'j');
        return hint;
    }
    /** value read with format and written with pattern pattern; value itself if it cannot be read. */
    public static String formatTo(java.text.DateFormat format, String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(format.parse(value));
        } catch (ParseException e) {
            return value;
        }
    }
    public static String getCurrentISODateTime() { return toISODateTime(System.currentTimeMillis()); }
    public static java.text.DateFormat getISODateFormatNotLenient() { return notLenient("yyyy-MM-dd"); }
    public static java.text.DateFormat getISOTimeFormatNotLenient() { return notLenient("HH:mm:ss"); }
    /** The date, or null if value is no ISO date. */
    public static Date parseISODate(String value) {
        try {
            return value != null ? getISODateFormatNotLenient().parse(value.trim()) : null;
        } catch (ParseException e) {
            return null;
        }
    }
    /** The time of "HH:mm:ss" or "HH:mm", or null. */
    public static Date parseISOTime(String value) {
        if (value == null)
            return null;
        try {
            return getISOTimeFormatNotLenient().parse(value.trim());
        } catch (ParseException e) {
            try {
                return notLenient("HH:mm").parse(value.trim());
            } catch (ParseException e2) {
                return null;
            }
        }
    }
    public static String toISODateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(millis));
    }

    private static DateFormat notLenient(String pattern) {
        DateFormat format = new SimpleDateFormat(pattern);
        format.setLenient(false);
        return format;
    }
}
