// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema.impl;

import com.brirelin.core.type.Type;
import java.util.*;

public class KeyContainer {
    public static Object createContext(Type type, Object schemaElement) { return null; }
    public Collection getAllReferences() { return null; }
    public Collection getKeyTypes() { return null; }
}
