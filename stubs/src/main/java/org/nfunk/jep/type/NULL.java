// Stand-in for JEP's null marker org.nfunk.jep.type.NULL, which the served JEP 2.4.2 lacks.
package org.nfunk.jep.type;

import java.util.*;

public class NULL {
    /** The marker put where a value is absent (maps and property tables take no null). */
    public static Object _null = new NULL();

    public String toString() { return "null"; }
}
