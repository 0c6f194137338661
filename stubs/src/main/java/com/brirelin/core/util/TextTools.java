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
    public static int calculateMaxTextLength(String[] texts) {
        int max = 0;
        if (texts != null) {
            for (String s : texts)
                max = Math.max(max, s != null ? s.length() : 0);
        }
        return (int) Math.ceil(max * CHAR_WIDTH_PER_SIZE);
    }
    /** Width in pixels of count characters of CALC_BASE_FONT. */
    public static int calculateTextLength(int count) {
        return (int) Math.ceil(count * CALC_BASE_FONT.getSize() * CHAR_WIDTH_PER_SIZE);
    }
    public static int calculateTextLength(java.awt.Font font, String text) {
        if (text == null)
            return 0;
        return (int) Math.ceil(text.length() * font.getSize() * CHAR_WIDTH_PER_SIZE);
    }
    /** Width in em of count characters of a font of size fontSize (in pixels), for a CSS width. */
    public static String calculateTextLengthInEM(int count, int fontSize) {
        return convertToEM((int) Math.ceil(count * fontSize * CHAR_WIDTH_PER_SIZE));
    }
    public static String colorToHex(java.awt.Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
    /** Pixels as em of CALC_BASE_FONT, for a CSS width. */
    public static String convertToEM(int pixels) { return convertToEM(pixels, 0); }
    public static String convertToEM(int pixels, double offset) {
        return String.format(java.util.Locale.ROOT, "%.2fem", pixels / (double) CALC_BASE_FONT.getSize() + offset);
    }
    /**
     * Keeps a parameter value from being read as the start of the next AJAX action: every
     * "&amp;action=" in it is sent as "&amp;_Action_=" (the client turns it back).
     */
    public static String encodeAJAXDelimiter(String value) {
        return value != null ? value.replace("&action=", "&_Action_=") : null;
    }
    /** How many characters of CALC_BASE_FONT fit into width pixels. */
    public static int getCharsForWidth(int width) {
        return (int) (width / (CALC_BASE_FONT.getSize() * CHAR_WIDTH_PER_SIZE));
    }
    public static String getContentFromURL(java.net.URL url) {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to read " + url + ": " + e.getMessage(), e);
        }
    }
    /** spring, summer, autumn or winter, by the current month. */
    public static String getCurrentSeason() {
        int month = Calendar.getInstance().get(Calendar.MONTH);
        String[] seasons = { "winter", "spring", "summer", "autumn" };
        return seasons[((month + 1) % 12) / 3];
    }
    /** The pseudo-attributes of the processing instructions of an XML text (not of &lt;?xml?&gt;). */
    public static Map getProcessingInstruction(String xml) {
        Map<String, String> result = new HashMap<String, String>();
        if (xml == null)
            return result;
        Matcher pi = PROCESSING_INSTRUCTION.matcher(xml);
        while (pi.find()) {
            if ("xml".equalsIgnoreCase(pi.group(1)))
                continue;
            Matcher attr = PSEUDO_ATTRIBUTE.matcher(pi.group(2));
            while (attr.find())
                result.put(attr.group(1), attr.group(2) != null ? attr.group(2) : attr.group(3));
        }
        return result;
    }
    public static boolean includesAnchorHref(String text) {
        return text != null && Pattern.compile("<a\\s[^>]*href", Pattern.CASE_INSENSITIVE).matcher(text).find();
    }
    /** A text marked as HTML by a leading "${HTML}". */
    public static boolean isHTMLTxt(String text) {
        return text != null && text.startsWith("${HTML}");
    }
    public static int parseInt(String value, int defaultValue) { return StringUtil.getInt(value, defaultValue); }
    public static String replace(String text, String search, String replacement) { return StringUtil.replace(text, search, replacement); }
    /** Splits at every separator (taken literally) and leaves out empty parts. */
    public static String[] tokenize(String text, String separator) {
        List<String> tokens = new ArrayList<String>();
        for (String part : StringUtil.split(text, separator)) {
            if (part.length() > 0)
                tokens.add(part);
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
