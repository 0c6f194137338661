// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.Type;
import java.util.*;

public class TableCell {
    public Double calcMultiColWidth(List colWidthList) { return null; }
    public String getAreaID() { return null; }
    public String getCSSElementStyle() { return null; }
    public String getCSSStyle() { return null; }
    public int getColIndex() { return 0; }
    public int getColSpan() { return 0; }
    public String getDimension() { return null; }
    public String getDimensionID() { return null; }
    public FormulaExpression getFormula() { return null; }
    public Type getHolder() { return null; }
    public String getHorizontalAlignment() { return null; }
    public String getLabel() { return null; }
    public java.awt.Color getLabelFontColor() { return null; }
    public Integer getLabelFontSize() { return null; }
    public String getLabelFontStyle() { return null; }
    public String getLabelType() { return null; }
    public int getRowIndex() { return 0; }
    public int getRowSpan() { return 0; }
    public String getRuleId() { return null; }
    public String getText() { return null; }
    public String getToolTipText() { return null; }
    public String getToolTipTitle() { return null; }
    public Type getType() { return null; }
    public String getURL() { return null; }
    public String getURLTarget() { return null; }
    public String getVerticalAlignment() { return null; }
    public String getXPath() { return null; }
    public Type getXPathReferencedType() { return null; }
    public String getXYDimension() { return null; }
    public boolean hasFormula() { return false; }
    public boolean isButton() { return false; }
    public boolean isImage() { return false; }
    public boolean isWorkflowCell() { return false; }
    public void setHolder(Type holder) { }
    public boolean useDefaultFontColor() { return false; }
}
