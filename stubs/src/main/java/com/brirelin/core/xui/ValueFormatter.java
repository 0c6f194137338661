// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.SimpleType;
import java.util.*;

public class ValueFormatter {
    public String getNumberPattern(SimpleType p0) { return null; }
    public boolean hasNumberFormat(SimpleType p0) { return false; }
}
