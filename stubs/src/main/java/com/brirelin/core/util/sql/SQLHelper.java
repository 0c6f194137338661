// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.sql;

import java.util.*;

public class SQLHelper {
    public static String toSQLDdate(java.sql.Date p0) { return null; }
    public static String toSQLTimestamp(java.sql.Date p0) { return null; }
}
