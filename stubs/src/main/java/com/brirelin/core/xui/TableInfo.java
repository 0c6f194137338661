// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import java.util.*;

/**
 * The table of a list: the list settings and the columns. The columns are the entry's
 * &lt;column&gt; elements (xpath relative to a row, or a value formula), else one column per simple
 * child of the list's editing type (the editing type itself for a list of simple values).
 */
public class TableInfo extends ListInfo {
    private final ListType _list;
    private final GlobalDefinition.Entry _entry;
    private List<ColumnInfo> _lineInfos;

    public TableInfo(ListType list) {
        this(list, new HashMap<String, String>(), null);
    }

    TableInfo(ListType list, Map<String, String> props, GlobalDefinition.Entry entry) {
        super(props);
        _list = list;
        _entry = entry;
    }

    /** The entry's &lt;listAction&gt; elements, new actions for the list on each call. */
    @Override
    public List<ListVisualizerAction> getCustomListActions() {
        if (_entry == null || _entry.listActions.isEmpty()) {
            return null;
        }
        List<ListVisualizerAction> actions = new ArrayList<ListVisualizerAction>();
        for (Map<String, String> attributes : _entry.listActions) {
            ListVisualizerAction action = new ListVisualizerAction(attributes);
            action.setType(_list);
            actions.add(action);
        }
        return actions;
    }
    /** The list edits in a dialog or panel of its own, the XUI has no dialog content. */
    public ContentProvider createDialogProvider() { return null; }
    /** -1: the columns are measured. */
    public int getDefaultWidth() { return Integer.parseInt(get("defaultColumnWidth", "-1")); }
    public Map<String,Integer> getDialogButtonsSequence() { return null; }
    public String getDialogCssStyle() { return get("dialogCssStyle", null); }
    public java.awt.Point getDialogLocation() { return new java.awt.Point(Integer.parseInt(get("dialogX", "100")), Integer.parseInt(get("dialogY", "100"))); }
    public java.awt.Dimension getDialogSize() { return new java.awt.Dimension(Integer.parseInt(get("dialogWidth", "600")), Integer.parseInt(get("dialogHeight", "400"))); }
    public String getDialogTemplateName() { return get("dialogTemplate", null); }
    public ColumnInfo getLineInfo(int col) { return getLineInfos().get(col); }
    public List<ColumnInfo> getLineInfos() {
        if (_lineInfos == null) {
            updateLineInfos(_list);
        }
        return _lineInfos;
    }
    /** The rows shown before the table scrolls. */
    public int getTableSize() { return Integer.parseInt(get("tableSize", "5")); }
    public boolean hasDialogProvider() { return isDialogEditMode(); }
    public boolean isDialogEditMode() { return "dialog".equals(get("editMode", null)); }
    /** Rows are edited below the table; by default so for lists of groups with groups in them. */
    public boolean isPanelEditMode() { return "panel".equals(get("editMode", _list.getTypeClassification() == 194 ? "panel" : null)); }
    public boolean isSelectionOnly() { return bool("selectionOnly", false); }

    /** Builds the columns for the list. */
    public void updateLineInfos(ListType list) {
        List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
        Type editing = list.getEditingType();
        if (_entry != null && !_entry.columns.isEmpty()) {
            for (Map<String, String> column : _entry.columns) {
                Type holder = null;
                if (column.get("xpath") != null && editing != null) {
                    holder = editing;
                    for (String step : column.get("xpath").split("/")) {
                        holder = holder != null && step.length() > 0 ? holder.getDirectChild(step) : holder;
                    }
                }
                columns.add(new ColumnInfo(list, holder, column));
            }
        } else if (editing != null && editing.isSimple()) {
            columns.add(new ColumnInfo(list, editing, new HashMap<String, String>()));
        } else if (editing != null) {
            for (Object child : editing.getDirectChildren()) {
                if (((Type) child).isSimple()) {
                    columns.add(new ColumnInfo(list, (Type) child, new HashMap<String, String>()));
                }
            }
        }
        _lineInfos = columns;
    }
}
