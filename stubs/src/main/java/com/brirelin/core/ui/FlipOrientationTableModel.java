// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import java.util.*;

/**
 * A list as a table: one row per list entry, one column per column info of the list's table
 * info. A column whose info has a holder type shows, in each row, the type at the holder's place
 * in that row; a column without holder shows its formula, one expression per row. The XUI has no
 * setting that turns a table, so the model is never flipped.
 */
public class FlipOrientationTableModel {
    private ListType _list;
    private TableInfo _tableInfo;

    public FlipOrientationTableModel(ListType listType) {
        _list = listType;
        _tableInfo = listType.getStyle().getTableInfo();
        if (_tableInfo == null) {
            _tableInfo = new TableInfo(listType);
            _tableInfo.updateLineInfos(listType);
        }
    }
    public int getColumnCount() { return columns().size(); }
    /** The header of the column: the visual name of its holder, or "". */
    public String getColumnName(int column) {
        ColumnInfo info = columns().get(column);
        Type holder = info != null ? info.getHolder() : null;
        return holder != null ? TreeNode.getVisualName(holder) : "";
    }
    public String[] getColumnNames() {
        String[] names = new String[getColumnCount()];
        for (int c = 0; c < names.length; c++)
            names[c] = getColumnName(c);
        return names;
    }
    /** The shown texts of all cells. */
    public String[][] getData() {
        String[][] data = new String[getRowCount()][];
        for (int r = 0; r < data.length; r++)
            data[r] = getRowValues(r);
        return data;
    }
    /** The formula of a column without holder for the row, or null. */
    public FormulaExpression getFormulaExpression(int row, int col) {
        ColumnInfo info = columns().get(col);
        if (info == null || info.getHolder() != null)
            return null;
        List<FormulaExpression> formulas = info.getFormulaExpressions();
        if (formulas != null && row < formulas.size())
            return formulas.get(row);
        return info.getContextFormulaExpression();
    }
    public ListType getListType() { return _list; }
    public int getRowCount() { return _list != null ? _list.getList().size() : 0; }
    /** The shown texts of the row's cells. */
    public String[] getRowValues(int row) {
        String[] values = new String[getColumnCount()];
        for (int c = 0; c < values.length; c++) {
            Object value = getValueAt(row, c);
            values[c] = value instanceof Type ? ((Type) value).getDisplayValue() : value != null ? value.toString() : "";
            if (values[c] == null)
                values[c] = "";
        }
        return values;
    }
    /** The cell's type if it is a simple type, else null. */
    public Object getSimpleTypeAt(int row, int col) {
        Type type = getTypeAt(row, col);
        return type != null && type.isSimple() ? type : null;
    }
    public TableInfo getTableInfo() { return _tableInfo; }
    /** The type of the cell: in row row the type at the place of column col's holder; null for a formula column. */
    public Type getTypeAt(int row, int col) {
        ColumnInfo info = columns().get(col);
        Type holder = info != null ? info.getHolder() : null;
        if (holder == null)
            return null;
        List<String> path = new ArrayList<String>();
        Type t = holder;
        while (t != null && t.getParent() != null && !t.getParent().isList()) {
            path.add(0, t.getName());
            t = t.getParent();
        }
        Type cell = _list.getList().get(row);
        for (int i = 0; i < path.size() && cell != null; i++)
            cell = cell.getDirectChild(path.get(i));
        return cell;
    }
    /** The cell's type, or for a formula column the formula's result ("" if it fails). */
    public Object getValueAt(int row, int col) {
        Type type = getTypeAt(row, col);
        if (type != null)
            return type;
        FormulaExpression fe = getFormulaExpression(row, col);
        try {
            return fe != null ? fe.evaluate() : "";
        } catch (FormulaException e) {
            return "";
        }
    }
    public boolean isFlipped() { return false; }
    public void release() {
        _list = null;
        _tableInfo = null;
    }

    private List<ColumnInfo> columns() {
        List<ColumnInfo> columns = _tableInfo != null ? _tableInfo.getLineInfos() : null;
        return columns != null ? columns : Collections.<ColumnInfo>emptyList();
    }
}
