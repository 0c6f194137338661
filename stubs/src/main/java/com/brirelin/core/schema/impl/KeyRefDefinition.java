// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema.impl;

import com.brirelin.core.schema.SchemaKeyRef;
import java.util.*;

public class KeyRefDefinition {
    public String getKeyName() { return null; }
    public SchemaKeyRef getSchemakeyRef() { return null; }
}
