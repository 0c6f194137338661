// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers. Text widths are estimated, not measured: a character of a font is taken as 0.6
 * of its size wide, so CALC_BASE_FONT (12) gives 7.2 pixels a character and an em is 12 pixels.
 */
public class TextTools {
    public static final java.awt.Font CALC_BASE_FONT = new java.awt.Font("SansSerif", java.awt.Font.PLAIN, 12);

    private static final double CHAR_WIDTH_PER_SIZE = 0.6;
    private static final Pattern PROCESSING_INSTRUCTION = Pattern.compile("<\\?([\\w.:-]+)(.*?)\\?>", Pattern.DOTALL);
    private static final Pattern PSEUDO_ATTRIBUTE = Pattern.compile("([\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

    /** Width in em of the longest text. */
    public static int calculateMaxTextLength(String[] p0) {
        int max = 0;
        if (p0 != null) {
            for (String s : p0)
                max = Math.max(max, s != null ? s.length() : 0);
        }
        return (int) Math.ceil(max * CHAR_WIDTH_PER_SIZE);
    }
    /** Width in pixels of p0 characters of CALC_BASE_FONT. */
    public static int calculateTextLength(int p0) {
        return (int) Math.ceil(p0 * CALC_BASE_FONT.getSize() * CHAR_WIDTH_PER_SIZE);
    }
    public static int calculateTextLength(java.awt.Font p0, String p1) {
        if (p1 == null)
            return 0;
        return (int) Math.ceil(p1.length() * p0.getSize() * CHAR_WIDTH_PER_SIZE);
    }
    /** Width in em of p0 characters of a font of size p1 (in pixels), for a CSS width. */
    public static String calculateTextLengthInEM(int p0, int p1) {
        return convertToEM((int) Math.ceil(p0 * p1 * CHAR_WIDTH_PER_SIZE));
    }
    public static String colorToHex(java.awt.Color p0) {
        return String.format("#%02x%02x%02x", p0.getRed(), p0.getGreen(), p0.getBlue());
    }
    /** Pixels as em of CALC_BASE_FONT, for a CSS width. */
    public static String convertToEM(int p0) { return convertToEM(p0, 0); }
    public static String convertToEM(int p0, double p1) {
        return String.format(java.util.Locale.ROOT, "%.2fem", p0 / (double) CALC_BASE_FONT.getSize() + p1);
    }
    /**
     * Keeps a parameter value from being read as the start of the next AJAX action: every
     * "&amp;action=" in it is sent as "&amp;_Action_=" (the client turns it back).
     */
    public static String encodeAJAXDelimiter(String p0) {
        return p0 != null ? p0.replace("&action=", "&_Action_=") : null;
    }
    /** How many characters of CALC_BASE_FONT fit into p0 pixels. */
    public static int getCharsForWidth(int p0) {
        return (int) (p0 / (CALC_BASE_FONT.getSize() * CHAR_WIDTH_PER_SIZE));
    }
    public static String getContentFromURL(java.net.URL p0) {
        try (InputStream in = p0.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + p0 + ": " + e.getMessage(), e);
        }
    }
    /** spring, summer, autumn or winter, by the current month. */
    public static String getCurrentSeason() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String[] seasons = { "winter", "spring", "summer", "autumn" };
        return seasons[((month + 1) % 12) / 3];
    }
    /** The pseudo-attributes of the processing instructions of an XML text (not of &lt;?xml?&gt;). */
    public static Map getProcessingInstruction(String p0) {
        Map<String, String> result = new HashMap<String, String>();
        if (p0 == null)
            return result;
        Matcher pi = PROCESSING_INSTRUCTION.matcher(p0);
        while (pi.find()) {
            if ("xml".equalsIgnoreCase(pi.group(1)))
                continue;
            Matcher attr = PSEUDO_ATTRIBUTE.matcher(pi.group(2));
            while (attr.find())
                result.put(attr.group(1), attr.group(2) != null ? attr.group(2) : attr.group(3));
        }
        return result;
    }
    public static boolean includesAnchorHref(String p0) {
        return p0 != null && Pattern.compile("<a\\s[^>]*href", Pattern.CASE_INSENSITIVE).matcher(p0).find();
    }
    /** A text marked as HTML by a leading "${HTML}". */
    public static boolean isHTMLTxt(String p0) {
        return p0 != null && p0.startsWith("${HTML}");
    }
    public static int parseInt(String p0, int p1) { return StringUtil.getInt(p0, p1); }
    public static String replace(String p0, String p1, String p2) { return StringUtil.replace(p0, p1, p2); }
    /** Splits at every p1 (taken literally) and leaves out empty parts. */
    public static String[] tokenize(String p0, String p1) {
        List<String> tokens = new ArrayList<String>();
        for (String part : StringUtil.split(p0, p1)) {
            if (part.length() > 0)
                tokens.add(part);
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
