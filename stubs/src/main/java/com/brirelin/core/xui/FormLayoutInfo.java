// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

public class FormLayoutInfo extends LayoutInfo {
    public boolean contains(Type type) { return false; }
    public List getCells() { return null; }
    public String[] getColCSS() { return null; }
    public List getColumns() { return null; }
    public String[] getRowCSS() { return null; }
    public List getRows() { return null; }
    public static int indexOfFormlayout(List<LayoutInfo> layouts, Type type) { return 0; }
    public boolean use12ColumnLayout() { return false; }
}
