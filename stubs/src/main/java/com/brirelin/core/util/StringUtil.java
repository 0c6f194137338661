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

    public static void appendNotNull(StringBuffer p0, StringBuffer p1) {
        if (p1 != null)
            p0.append(p1);
    }
    /** The value written out in full, without an exponent. */
    public static String convertExponentialValue(double p0) {
        if (Double.isNaN(p0) || Double.isInfinite(p0))
            return String.valueOf(p0);
        return BigDecimal.valueOf(p0).toPlainString();
    }
    public static String cut(String p0, int p1) {
        return p0 != null && p0.length() > p1 ? p0.substring(0, p1) : p0;
    }
    /** Post actions sent URL-encoded as a request parameter value. */
    public static String decodeJaxProtokolFromURL(String p0) {
        if (p0 == null)
            return null;
        try {
            return URLDecoder.decode(p0, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return p0;
        }
    }
    public static boolean equals(Object p0, Object p1) { return Objects.equals(p0, p1); }
    /** Replaces every occurrence of p1 by p2. */
    public static String escape(String p0, String p1, String p2) { return replace(p0, p1, p2); }
    /** Keeps a value from ending an AJAX action: the same encoding as TextTools.encodeAJAXDelimiter. */
    public static String escapeEqualAndAmp(String p0) { return TextTools.encodeAJAXDelimiter(p0); }
    public static String escapeHTML(String p0) {
        if (p0 == null)
            return null;
        StringBuilder sb = new StringBuilder(p0.length());
        for (char c : p0.toCharArray()) {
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
    public static String escapeJSON(String p0) { return escapeJavaScript(p0); }
    public static String escapeJavaScript(String p0) {
        if (p0 == null)
            return null;
        StringBuilder sb = new StringBuilder(p0.length());
        for (char c : p0.toCharArray()) {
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
     * The texts between p1 and p2 (e.g. the names of "${name}"), each cut before p3 if it holds
     * it (e.g. "${name!default}" gives "name"). An unclosed start is ignored.
     */
    public static List getAllBetween(String p0, String p1, String p2, String p3) {
        List<String> result = new ArrayList<String>();
        if (p0 == null)
            return result;
        int start = p0.indexOf(p1);
        while (start >= 0) {
            int end = p0.indexOf(p2, start + p1.length());
            if (end < 0)
                break;
            String between = p0.substring(start + p1.length(), end);
            int stop = p3 != null ? between.indexOf(p3) : -1;
            result.add(stop >= 0 ? between.substring(0, stop) : between);
            start = p0.indexOf(p1, end + p2.length());
        }
        return result;
    }
    public static int getIdxOfNextNonDigit(String p0, int p1) {
        int i = p1;
        while (i < p0.length() && Character.isDigit(p0.charAt(i)))
            i++;
        return i;
    }
    public static int getInt(String p0) { return getInt(p0, 0); }
    public static int getInt(String p0, int p1) {
        try {
            return p0 != null ? Integer.parseInt(p0.trim()) : p1;
        } catch (NumberFormatException e) {
            return p1;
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
    /** The first argument from index p2 on that starts with p1, without p1 if p3 is set; or null. */
    public static String getStartsWith(String[] p0, String p1, int p2, boolean p3) {
        if (p0 == null)
            return null;
        for (int i = p2; i < p0.length; i++) {
            if (p0[i] != null && p0[i].startsWith(p1))
                return p3 ? p0[i].substring(p1.length()) : p0[i];
        }
        return null;
    }
    public static boolean isEmpty(String p0) { return p0 == null || p0.trim().length() == 0; }
    public static boolean isInteger(String p0) {
        if (p0 == null)
            return false;
        try {
            Integer.parseInt(p0.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    /** Boolean.TRUE, or a text "true" (any case) or "1". */
    public static boolean isTrue(Object p0) {
        if (p0 instanceof Boolean)
            return ((Boolean) p0).booleanValue();
        if (p0 == null)
            return false;
        String s = p0.toString().trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }
    public static String removeCarriageReturnTab(String p0) {
        if (p0 == null)
            return null;
        return p0.replace("\r", "").replace("\n", "").replace("\t", "");
    }
    public static String replace(String p0, String p1, String p2) {
        if (p0 == null || p1 == null || p1.length() == 0)
            return p0;
        return p0.replace(p1, p2 != null ? p2 : "");
    }
    /** Replaces each character p1[i] by p2[i]. */
    public static String replace(String p0, char[] p1, String[] p2) {
        if (p0 == null)
            return null;
        StringBuilder sb = new StringBuilder(p0.length());
        for (char c : p0.toCharArray()) {
            int i = 0;
            while (i < p1.length && p1[i] != c)
                i++;
            if (i < p1.length)
                sb.append(p2[i]);
            else
                sb.append(c);
        }
        return sb.toString();
    }
    /** Replaces every text from p1 to the next p2 (both included) by p3. */
    public static String replaceAllBetween(String p0, String p1, String p2, String p3) {
        if (p0 == null)
            return null;
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        int start = p0.indexOf(p1);
        while (start >= 0) {
            int end = p0.indexOf(p2, start + p1.length());
            if (end < 0)
                break;
            sb.append(p0, pos, start).append(p3);
            pos = end + p2.length();
            start = p0.indexOf(p1, pos);
        }
        return sb.append(p0.substring(pos)).toString();
    }
    /** Splits at every p1 (taken literally), keeping empty parts; null gives no parts. */
    public static String[] split(String p0, String p1) {
        if (p0 == null)
            return new String[0];
        List<String> parts = new ArrayList<String>();
        int pos = 0;
        int idx = p0.indexOf(p1);
        while (idx >= 0 && p1.length() > 0) {
            parts.add(p0.substring(pos, idx));
            pos = idx + p1.length();
            idx = p0.indexOf(p1, pos);
        }
        parts.add(p0.substring(pos));
        return parts.toArray(new String[parts.size()]);
    }
    public static String stripHtmlFromText(String p0) {
        return p0 != null ? p0.replaceAll("<[^>]*>", "") : null;
    }
    /** The text after the first p1, or "" if there is none. */
    public static String substringAfter(String p0, String p1) {
        if (p0 == null)
            return null;
        int idx = p0.indexOf(p1);
        return idx >= 0 ? p0.substring(idx + p1.length()) : "";
    }
    /** p0 as text, or p1 as text if p0 is null. */
    public static String toString(Object p0, Object p1) {
        if (p0 != null)
            return p0.toString();
        return p1 != null ? p1.toString() : null;
    }
    public static void trimAtEnd(StringBuilder p0, int p1) {
        p0.setLength(Math.max(0, p0.length() - p1));
    }
    /** Drops the backslash of the escapes FreeMarker allows in names (\- \. \:). */
    public static String unEscapeFreemarker(String p0) {
        if (p0 == null)
            return null;
        return p0.replace("\\-", "-").replace("\\.", ".").replace("\\:", ":");
    }
    public static String unescapeHTML(String p0) {
        if (p0 == null)
            return null;
        StringBuilder sb = new StringBuilder(p0.length());
        int i = 0;
        while (i < p0.length()) {
            char c = p0.charAt(i);
            int semi = c == '&' ? p0.indexOf(';', i) : -1;
            String decoded = semi > i && semi - i <= 10 ? decodeEntity(p0.substring(i + 1, semi)) : null;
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
