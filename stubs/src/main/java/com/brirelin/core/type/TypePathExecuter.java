// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

public class TypePathExecuter {
    public static TypePathExecuter getInstance() { return null; }
    public Type getTypeForXPath(Type p0, String p1) { return null; }
    public Type getTypeForXPath(Type p0, String p1, boolean p2) { return null; }
    public List<Type> processXPath(Type p0, String p1) { return null; }
}
