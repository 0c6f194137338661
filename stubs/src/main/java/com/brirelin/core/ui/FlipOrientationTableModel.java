// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableInfo;
import java.util.*;

public class FlipOrientationTableModel {
    public FlipOrientationTableModel(ListType p0) {}
    public int getColumnCount() { return 0; }
    public String getColumnName(int p0) { return null; }
    public String[] getColumnNames() { return null; }
    public String[][] getData() { return null; }
    public FormulaExpression getFormulaExpression(int p0, int p1) { return null; }
    public ListType getListType() { return null; }
    public int getRowCount() { return 0; }
    public String[] getRowValues(int p0) { return null; }
    public Object getSimpleTypeAt(int p0, int p1) { return null; }
    public TableInfo getTableInfo() { return null; }
    public Type getTypeAt(int p0, int p1) { return null; }
    public Object getValueAt(int p0, int p1) { return null; }
    public boolean isFlipped() { return false; }
    public void release() { }
}
