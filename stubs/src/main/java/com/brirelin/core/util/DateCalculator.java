// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** Durations as short English text ("2h 5min", "5min 3s ago"); the language is not used. */
public class DateCalculator {
    /** How long before now (ms) the date date was, e.g. "5min 3s ago"; "" without a date. */
    public static String computeAgo(Date date, long now, String lang) {
        return date != null ? displayAgo(now - date.getTime(), lang) + " ago" : "";
    }
    /** A duration in ms as "1d 2h 5min 3s", leaving out leading zero units. */
    public static String displayAgo(long duration, String lang) {
        long seconds = Math.abs(duration) / 1000;
        long[] values = { seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60 };
        String[] units = { "d", "h", "min", "s" };
        List<String> parts = new ArrayList<String>();
        for (int i = 0; i < values.length; i++) {
            if (!parts.isEmpty() || values[i] > 0 || i == values.length - 1)
                parts.add(values[i] + units[i]);
        }
        return (duration < 0 ? "-" : "") + String.join(" ", parts);
    }
}
