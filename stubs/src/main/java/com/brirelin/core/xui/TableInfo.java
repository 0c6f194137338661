// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ListType;
import java.util.*;

public class TableInfo extends ListInfo {
    public TableInfo(ListType p0) {}
    public ContentProvider createDialogProvider() { return null; }
    public int getDefaultWidth() { return 0; }
    public Map<String,Integer> getDialogButtonsSequence() { return null; }
    public String getDialogCssStyle() { return null; }
    public java.awt.Point getDialogLocation() { return null; }
    public java.awt.Dimension getDialogSize() { return null; }
    public String getDialogTemplateName() { return null; }
    public ColumnInfo getLineInfo(int p0) { return null; }
    public List<ColumnInfo> getLineInfos() { return null; }
    public int getTableSize() { return 0; }
    public boolean hasDialogProvider() { return false; }
    public boolean isDialogEditMode() { return false; }
    public boolean isPanelEditMode() { return false; }
    public boolean isSelectionOnly() { return false; }
    public void updateLineInfos(ListType p0) { }
}
