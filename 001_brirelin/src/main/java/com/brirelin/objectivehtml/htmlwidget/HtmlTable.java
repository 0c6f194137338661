package com.brirelin.objectivehtml.htmlwidget;

import java.util.*;

public class HtmlTable extends HtmlContainerWidget {
    public HtmlTable(HtmlContainerWidget p0) {}
    public HtmlTable(HtmlContainerWidget p0, int p1, int p2) {}
    public HtmlTable(HtmlContainerWidget p0, int p1, int p2, String p3) {}
    public HtmlTable(HtmlContainerWidget p0, int p1, int p2, String p3, String p4, String p5, String p6) {}
    protected HtmlTableRow[] _footerRows;
    protected HtmlTableRow[] _headingRows;
    protected List m_alVisibleColumns;
    protected List m_alVisibleRows;
    protected String m_captTag;
    protected String m_colTag;
    protected int m_nColumns;
    protected int m_nRows;
    protected HtmlTableCaption m_objHtmlTableCaption;
    protected String m_rowTag;
    public HtmlTableRow appendTableRow(boolean p0) { return null; }
    public HtmlTableRow appendTableRow(boolean p0, boolean p1) { return null; }
    public HtmlTableRow createTableFooter() { return null; }
    public HtmlTableRow createTableHeading() { return null; }
    public String getCaptionText() { return null; }
    public int getColumns() { return 0; }
    public HtmlTableCaption getHtmlTableCaption() { return null; }
    public int getRows() { return 0; }
    public HtmlTableCell getTableCell(int p0, int p1) { return null; }
    public HtmlTableRow getTableHeading() { return null; }
    public HtmlTableRow getTableRow(int p0) { return null; }
    public HtmlTableRow insertTableRowBefore(HtmlTableRow p0) { return null; }
    public boolean isColumnVisible(int p0) { return false; }
    public boolean isRowVisible(int p0) { return false; }
    public void setCellPadding(String p0) { }
    public void setCellSpacing(String p0) { }
    public void setColumns(int p0) { }
    public void setRows(int p0) { }
    public void setTBodyTagName(String p0) { }
    public void setTFootTagName(String p0) { }
    public void setTheadTagName(String p0) { }
    public void updateVisibilityByTable() { }
}
