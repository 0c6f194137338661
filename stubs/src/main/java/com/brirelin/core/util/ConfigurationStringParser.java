// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** Reads "name=value" settings out of a configuration text, separated by ";" or ",". */
public class ConfigurationStringParser {
    private static final ConfigurationStringParser INSTANCE = new ConfigurationStringParser();

    public static ConfigurationStringParser getInstance() { return INSTANCE; }
    /** The value of setting name in configuration, or null. */
    public String getStringProperty(String configuration, String name) {
        if (configuration == null)
            return null;
        for (String part : configuration.split("[;,]")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name))
                return part.substring(eq + 1).trim();
        }
        return null;
    }
}
