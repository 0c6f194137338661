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
    public String formatDate(java.sql.Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, _locale).format(date);
    }
    public String formatDateTimeShort(Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, _locale).format(date);
    }
    /** The formats of a language tag such as "en" or "de-CH"; English if null. */
    public static Locale getLocale(String language) {
        return new Locale(language != null ? java.util.Locale.forLanguageTag(language.replace('_', '-')) : java.util.Locale.ENGLISH);
    }
}
