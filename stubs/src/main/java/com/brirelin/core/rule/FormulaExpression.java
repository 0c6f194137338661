// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableCell;
import java.util.*;

public class FormulaExpression {
    public FormulaExpression(Type p0, String p1) {}
    public FormulaExpression(Type p0, String p1, TableCell p2, boolean p3) {}
    public String evaluate() throws FormulaException { return null; }
    public String evaluate(boolean p0) throws FormulaException { return null; }
    public Object evaluateObject() throws FormulaException { return null; }
    public Object getCachedResult() { return null; }
    public Type getContext() { return null; }
    public String getExpression() { return null; }
    public String getID() { return null; }
    public Map getReferencedExpressionNodes() { return null; }
    public Type getSource() { return null; }
    public TableCell getTableCell() { return null; }
    public boolean isDirty() { return false; }
    public boolean isReleased() { return false; }
    public boolean isStatic() { return false; }
    public boolean needsUpdate() { return false; }
    public void setContext(Type p0) { }
    public void setIsStatic(boolean p0) { }
    public void setSource(Type p0) { }
}
