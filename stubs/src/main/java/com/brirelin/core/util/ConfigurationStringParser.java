// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** Reads "name=value" settings out of a configuration text, separated by ";" or ",". */
public class ConfigurationStringParser {
    private static final ConfigurationStringParser INSTANCE = new ConfigurationStringParser();

    public static ConfigurationStringParser getInstance() { return INSTANCE; }
    /** The value of setting p1 in p0, or null. */
    public String getStringProperty(String p0, String p1) {
        if (p0 == null)
            return null;
        for (String part : p0.split("[;,]")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(p1))
                return part.substring(eq + 1).trim();
        }
        return null;
    }
}
