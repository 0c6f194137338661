// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class Locale {
    public String formatDate(java.sql.Date p0) { return null; }
    public String formatDateTimeShort(Date p0) { return null; }
    public static Locale getLocale(String p0) { return null; }
}
