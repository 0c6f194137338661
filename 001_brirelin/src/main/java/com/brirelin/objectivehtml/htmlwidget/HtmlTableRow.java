package com.brirelin.objectivehtml.htmlwidget;

import java.util.*;

public class HtmlTableRow extends HtmlContainerWidget {
    public HtmlTableRow(HtmlTable p0) {}
    public HtmlTableRow(HtmlTable p0, int p1, String p2, String p3) {}
    public HtmlTableRow(int p0) {}
    public HtmlTableRow(int p0, String p1) {}
    protected String m_colTag;
    public HtmlTableCell getTableCell(int p0) { return null; }
    public void removeEmptyTrailWidgets() { }
}
