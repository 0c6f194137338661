// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.sql;

import java.util.*;

public class SQLHelper {
    /** The date as an SQL date literal text, e.g. 2024-01-31. */
    public static String toSQLDdate(java.sql.Date date) { return date != null ? date.toString() : null; }
    /** The date's moment as an SQL timestamp text, e.g. 2024-01-31 13:45:00.0. */
    public static String toSQLTimestamp(java.sql.Date date) { return date != null ? new java.sql.Timestamp(date.getTime()).toString() : null; }
}
