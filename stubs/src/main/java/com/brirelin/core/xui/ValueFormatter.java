// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.SimpleType;
import java.util.*;

/** The number formats of the XUI entries (attribute numberFormat, a java.text.DecimalFormat pattern). */
public class ValueFormatter {
    private final GlobalDefinition _global;

    ValueFormatter(GlobalDefinition global) {
        _global = global;
    }

    public String getNumberPattern(SimpleType type) { return _global.getXUIDefinition(type).getProperty("numberFormat"); }
    public boolean hasNumberFormat(SimpleType type) { return getNumberPattern(type) != null; }
}
