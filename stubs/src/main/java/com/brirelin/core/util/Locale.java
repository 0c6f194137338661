// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.text.DateFormat;
import java.util.*;

/** Date formats of a language. */
public class Locale {
    private final java.util.Locale _locale;

    private Locale(java.util.Locale locale) {
        _locale = locale;
    }
    public String formatDate(java.sql.Date p0) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, _locale).format(p0);
    }
    public String formatDateTimeShort(Date p0) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, _locale).format(p0);
    }
    /** The formats of a language tag such as "en" or "de-CH"; English if null. */
    public static Locale getLocale(String p0) {
        return new Locale(p0 != null ? java.util.Locale.forLanguageTag(p0.replace('_', '-')) : java.util.Locale.ENGLISH);
    }
}
