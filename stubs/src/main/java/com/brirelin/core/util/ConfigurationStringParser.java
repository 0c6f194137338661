// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class ConfigurationStringParser {
    public static ConfigurationStringParser getInstance() { return null; }
    public String getStringProperty(String p0, String p1) { return null; }
}
