// Stand-in for JEP's null marker org.nfunk.jep.type.NULL, which the served JEP 2.4.2 lacks.
package org.nfunk.jep.type;

import java.util.*;

public class NULL {
    public static Object _null;
}
