// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import java.util.*;

public class ChoiceName {
    public static ChoiceName[] get(CompositeType p0) { return null; }
    public static ChoiceName[] getAbstract(Type p0) { return null; }
    public String getTypeName() { return null; }
    public String getVisualName() { return null; }
    public boolean isNone() { return false; }
}
