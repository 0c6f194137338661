// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import java.util.*;

public class ColumnInfo {
    public String getCSSHeaderStyle() { return null; }
    public String getCSSStyle() { return null; }
    public FormulaExpression getContextFormulaExpression() { return null; }
    public List<FormulaExpression> getFormulaExpressions() { return null; }
    public String getHAlign() { return null; }
    public String getHAlignHeader() { return null; }
    public Type getHolder() { return null; }
    public String getIconExpression() { return null; }
    public int getLineWidth() { return 0; }
    public String getNamePDF(ListType p0) { return null; }
    public String getVAlign() { return null; }
    public String getVAlignHeader() { return null; }
}
