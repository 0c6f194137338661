// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.type.Type;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class StringUtil {
    /** The carriage return, replaced by the matching entry of {@link #empty}. */
    public static final char[] charCarriageReturnArr = { '\r' };
    public static final String[] empty = { "" };

    public static void appendNotNull(StringBuffer buffer, StringBuffer toAppend) {
        if (toAppend != null)
            buffer.append(toAppend);
    }
    /** The value written out in full, without an exponent. */
    public static String convertExponentialValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return String.valueOf(value);
        return BigDecimal.valueOf(value).toPlainString();
    }
    public static String cut(String text, int maxLength) {
        return text != null && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }
    /** Post actions sent URL-encoded as a request parameter value. */
    public static String decodeJaxProtokolFromURL(String postActions) {
        if (postActions == null)
            return null;
        try {
            return URLDecoder.decode(postActions, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return postActions;
        }
    }
    public static boolean equals(Object a, Object b) { return Objects.equals(a, b); }
    /** Replaces every occurrence of search by replacement. */
    public static String escape(String text, String search, String replacement) { return replace(text, search, replacement); }
    /** Keeps a value from ending an AJAX action: the same encoding as TextTools.encodeAJAXDelimiter. */
    public static String escapeEqualAndAmp(String value) { return TextTools.encodeAJAXDelimiter(value); }
    public static String escapeHTML(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /** For a JSON text placed in a double-quoted JavaScript string. */
    public static String escapeJSON(String json) { return escapeJavaScript(json); }
    public static String escapeJavaScript(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '/': sb.append("\\/"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * The texts between prefix and suffix (e.g. the names of "${name}"), each cut before delimiter if it holds
     * it (e.g. "${name!default}" gives "name"). An unclosed start is ignored.
     */
    public static List getAllBetween(String text, String prefix, String suffix, String delimiter) {
        List<String> result = new ArrayList<String>();
        if (text == null)
            return result;
        int start = text.indexOf(prefix);
        while (start >= 0) {
            int end = text.indexOf(suffix, start + prefix.length());
            if (end < 0)
                break;
            String between = text.substring(start + prefix.length(), end);
            int stop = delimiter != null ? between.indexOf(delimiter) : -1;
            result.add(stop >= 0 ? between.substring(0, stop) : between);
            start = text.indexOf(prefix, end + suffix.length());
        }
        return result;
    }
    public static int getIdxOfNextNonDigit(String text, int start) {
        int i = start;
        while (i < text.length() && Character.isDigit(text.charAt(i)))
            i++;
        return i;
    }
    public static int getInt(String value) { return getInt(value, 0); }
    public static int getInt(String value, int defaultValue) {
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
    /** Orders types by XPath with the numbers in them compared as numbers (item[2] before item[10]). */
    public static Comparator getNaturalTypeXPathComparator() {
        return new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return compareNatural(xpathOf(a), xpathOf(b));
            }
        };
    }
    /** The first argument from index start on that starts with prefix, without prefix if cutPrefix is set; or null. */
    public static String getStartsWith(String[] args, String prefix, int start, boolean cutPrefix) {
        if (args == null)
            return null;
        for (int i = start; i < args.length; i++) {
            if (args[i] != null && args[i].startsWith(prefix))
                return cutPrefix ? args[i].substring(prefix.length()) : args[i];
        }
        return null;
    }
    public static boolean isEmpty(String text) { return text == null || text.trim().length() == 0; }
    public static boolean isInteger(String text) {
        if (text == null)
            return false;
        try {
            Integer.parseInt(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    /** Boolean.TRUE, or a text "true" (any case) or "1". */
    public static boolean isTrue(Object value) {
        if (value instanceof Boolean)
            return ((Boolean) value).booleanValue();
        if (value == null)
            return false;
        String s = value.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
    public static String removeCarriageReturnTab(String text) {
        if (text == null)
            return null;
        return text.replace("\r", "").replace("\n", "").replace("\t", "");
    }
    public static String replace(String text, String search, String replacement) {
        if (text == null || search == null || search.length() == 0)
            return text;
        return text.replace(search, replacement != null ? replacement : "");
    }
    /** Replaces each character chars[i] by replacements[i]. */
    public static String replace(String text, char[] chars, String[] replacements) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            int i = 0;
            while (i < chars.length && chars[i] != c)
                i++;
            if (i < chars.length)
                sb.append(replacements[i]);
            else
                sb.append(c);
        }
        return sb.toString();
    }
    /** Replaces every text from prefix to the next suffix (both included) by replacement. */
    public static String replaceAllBetween(String text, String prefix, String suffix, String replacement) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start = text.indexOf(prefix);
        while (start >= 0) {
            int end = text.indexOf(suffix, start + prefix.length());
            if (end < 0)
                break;
            sb.append(text, pos, start).append(replacement);
            pos = end + suffix.length();
            start = text.indexOf(prefix, pos);
        }
        return sb.append(text.substring(pos)).toString();
    }
    /** Splits at every separator (taken literally), keeping empty parts; null gives no parts. */
    public static String[] split(String text, String separator) {
        if (text == null)
            return new String[0];
        List<String> parts = new ArrayList<String>();
        int pos = 0;
        int idx = text.indexOf(separator);
        while (idx >= 0 && separator.length() > 0) {
            parts.add(text.substring(pos, idx));
            pos = idx + separator.length();
            idx = text.indexOf(separator, pos);
        }
        parts.add(text.substring(pos));
        return parts.toArray(new String[parts.size()]);
    }
    public static String stripHtmlFromText(String text) {
        return text != null ? text.replaceAll("<[^>]*>", "") : null;
    }
    /** The text after the first separator, or "" if there is none. */
    public static String substringAfter(String text, String separator) {
        if (text == null)
            return null;
        int idx = text.indexOf(separator);
        return idx >= 0 ? text.substring(idx + separator.length()) : "";
    }
    /** value as text, or defaultValue as text if value is null. */
    public static String toString(Object value, Object defaultValue) {
        if (value != null)
            return value.toString();
        return defaultValue != null ? defaultValue.toString() : null;
    }
    public static void trimAtEnd(StringBuilder builder, int count) {
        builder.setLength(Math.max(0, builder.length() - count));
    }
    /** Drops the backslash of the escapes FreeMarker allows in names (\- \. \:). */
    public static String unEscapeFreemarker(String text) {
        if (text == null)
            return null;
        return text.replace("\\-", "-").replace("\\.", ".").replace("\\:", ":");
    }
    public static String unescapeHTML(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int semi = c == '&' ? text.indexOf(';', i) : -1;
            String decoded = semi > i && semi - i <= 10 ? decodeEntity(text.substring(i + 1, semi)) : null;
            if (decoded != null) {
                sb.append(decoded);
                i = semi + 1;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static String decodeEntity(String name) {
        switch (name) {
            case "amp": return "&";
            case "lt": return "<";
            case "gt": return ">";
            case "quot": return "\"";
            case "apos": return "'";
            case "nbsp": return "\u00a0";
            default:
                try {
                    if (name.startsWith("#x") || name.startsWith("#X"))
                        return new String(Character.toChars(Integer.parseInt(name.substring(2), 16)));
                    if (name.startsWith("#"))
                        return new String(Character.toChars(Integer.parseInt(name.substring(1))));
                } catch (IllegalArgumentException e) {
                    return null;
                }
                return null;
        }
    }

    private static String xpathOf(Object o) {
        if (o instanceof Type)
            return ((Type) o).getXPathLocation();
        return o != null ? o.toString() : "";
    }

    private static int compareNatural(String a, String b) {
        if (a == null)
            a = "";
        if (b == null)
            b = "";
        int i = 0;
        int j = 0;
        while (i < a.length() && j < b.length()) {
            char ca = a.charAt(i);
            char cb = b.charAt(j);
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int ei = getIdxOfNextNonDigit(a, i);
                int ej = getIdxOfNextNonDigit(b, j);
                int cmp = new BigDecimal(a.substring(i, ei)).compareTo(new BigDecimal(b.substring(j, ej)));
                if (cmp != 0)
                    return cmp;
                i = ei;
                j = ej;
            } else {
                if (ca != cb)
                    return ca - cb;
                i++;
                j++;
            }
        }
        return (a.length() - i) - (b.length() - j);
    }
}
