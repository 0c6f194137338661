package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <code>HtmlTable</code> represents a <code>&lt;table&gt;</code> element: a grid of
 * <code>HtmlTableRow</code> children, each holding one <code>HtmlTableCell</code> per column,
 * with an optional caption and optional heading and footer rows.
 *
 * <p>The output is the start tag, the caption when its text is set, the heading rows in the
 * thead section, the rows in the tbody section, the footer rows in the tfoot section and the end
 * tag. A section without rows is left out, and so is every null tag name.</p>
 *
 * <p>Cells covered by the rowspan or colspan of another cell are hidden by the table.</p>
 */
public class HtmlTable extends HtmlContainerWidget
{
	/**
	 * Number of rows and columns of the table.
	 */
	protected int m_nRows;
	protected int m_nColumns;

	/**
	 * One flag per row and per column; a false flag hides the row or column.
	 */
	protected List<Boolean> m_alVisibleRows = new ArrayList<Boolean>();
	protected List<Boolean> m_alVisibleColumns = new ArrayList<Boolean>();

	/**
	 * Tag names of the caption, the rows and the cells.
	 */
	protected String m_captTag;
	protected String m_rowTag;
	protected String m_colTag;

	protected HtmlTableCaption m_objHtmlTableCaption;

	/**
	 * Rows of the heading and footer sections; null until created. They are not children of the
	 * table.
	 */
	protected HtmlTableRow[] _headingRows;
	protected HtmlTableRow[] _footerRows;

	/**
	 * Tag names of the heading, body and footer sections.
	 */
	protected String m_theadTag;
	protected String m_tbodyTag;
	protected String m_tfootTag;

	/**
	 * The cells this table has hidden because a span covers them, so that only those are shown
	 * again when the span shrinks. Cells hidden by other code stay hidden.
	 */
	private Set<HtmlTableCell> m_stSpanHiddenCells = new HashSet<HtmlTableCell>();

	/**
	 * Constructs a table with one row and one column.
	 * @param objParent the parent widget
	 */
	public HtmlTable(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		this(objParent, 1, 1);
	}

	/**
	 * Constructs a table, tr, td table with nRows rows and nColumns columns and a caption.
	 * @param objParent the parent widget
	 * @param nRows number of rows, may be 0
	 * @param nColumns number of columns
	 */
	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
		m_sStartTag = "table";
		m_sEndTag = "table";
		m_captTag = "caption";
		m_rowTag = TR_TAG;
		m_colTag = "td";
		m_theadTag = "thead";
		m_tbodyTag = "tbody";
		m_tfootTag = "tfoot";
		init(nRows, nColumns);
	}

	/**
	 * Constructs a table that uses the one tag name for the table, the caption, the rows and the
	 * cells, e.g. "div". It has no section tags.
	 */
	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		this(objParent, nRows, nColumns, tagName, tagName, tagName, tagName);
	}

	/**
	 * Constructs a table with the given tag names; a null tag name prints no tag. It has no
	 * section tags until they are set.
	 */
	public HtmlTable(HtmlContainerWidget objParent, int nRows, int nColumns, String tagName, String captTagName,
			String rowTagName, String colTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
		m_sStartTag = tagName;
		m_sEndTag = tagName;
		m_captTag = captTagName;
		m_rowTag = rowTagName;
		m_colTag = colTagName;
		// The tags have to be stored first, because init builds the rows and cells with them.
		init(nRows, nColumns);
	}

	/**
	 * Builds the caption, if there is a caption tag, and nRows rows of nColumns cells. Negative
	 * sizes count as 0.
	 */
	protected void init(int nRows, int nColumns)
	{
		if (m_captTag != null)
			m_objHtmlTableCaption = new HtmlTableCaption(this);

		m_nRows = 0;
		m_nColumns = 0;
		// Columns first, so that setRows builds every row with the final number of cells.
		setColumns(Math.max(nColumns, 0));
		setRows(Math.max(nRows, 0));
	}

	public HtmlTableCaption getHtmlTableCaption()
	{
		return m_objHtmlTableCaption;
	}

	/**
	 * @return the caption text, or null if there is none
	 */
	public String getCaptionText()
	{
		return m_objHtmlTableCaption != null ? m_objHtmlTableCaption.getCaptionText() : null;
	}

	/**
	 * Sets the caption text; the caption is printed only when a text is set. A table without a
	 * caption ignores it.
	 */
	public void setCaptionText(String sCaptionText)
	{
		if (m_objHtmlTableCaption != null)
			m_objHtmlTableCaption.setCaptionText(sCaptionText);
	}

	public int getRows()
	{
		return m_nRows;
	}

	public int getColumns()
	{
		return m_nColumns;
	}

	/**
	 * Sets the number of rows and updates the visibility of the cells.
	 */
	public void setRows(int nTableRows)
	{
		setRows(nTableRows, true);
	}

	/**
	 * Sets the number of rows. New rows get one cell per column and are appended at the end;
	 * surplus rows are removed from the end.
	 * @param updateVisibility false leaves the cell visibility to a later update
	 */
	protected void setRows(int nTableRows, boolean updateVisibility)
	{
		for (int n = m_nRows; n < nTableRows; n++) {
			new HtmlTableRow(this, m_nColumns, m_rowTag, m_colTag);
			m_alVisibleRows.add(Boolean.TRUE);
		}
		while (getChildrenCount() > nTableRows) {
			getChildWidget(nTableRows).destroy();
			m_alVisibleRows.remove(nTableRows);
		}
		m_nRows = nTableRows;
		if (updateVisibility)
			updateVisibility();
	}

	/**
	 * Sets the number of columns: cells are appended to or removed from the end of every row.
	 */
	public void setColumns(int nTableColumns)
	{
		Iterator it = getChildrenWidgets().iterator();
		while (it.hasNext()) {
			HtmlTableRow objTableRow = (HtmlTableRow)it.next();
			for (int c = objTableRow.getChildrenCount(); c < nTableColumns; c++)
				objTableRow.appendTableCell();
			while (objTableRow.getChildrenCount() > nTableColumns)
				objTableRow.getChildWidget(nTableColumns).destroy();
		}
		for (int c = m_nColumns; c < nTableColumns; c++)
			m_alVisibleColumns.add(Boolean.TRUE);
		while (m_alVisibleColumns.size() > nTableColumns)
			m_alVisibleColumns.remove(m_alVisibleColumns.size() - 1);
		m_nColumns = nTableColumns;
		updateVisibility();
	}

	/**
	 * @return the row at index nRow, or null past the last row
	 */
	public HtmlTableRow getTableRow(int nRow)
	{
		return (HtmlTableRow)getChildWidget(nRow);
	}

	/**
	 * @return the cell at row nRow and column nColumn; the row must exist
	 */
	public HtmlTableCell getTableCell(int nRow, int nColumn)
	{
		return getTableRow(nRow).getTableCell(nColumn);
	}

	/**
	 * Appends a row and updates the visibility of the cells.
	 * @see #appendTableRow(boolean, boolean)
	 */
	public HtmlTableRow appendTableRow(boolean bCloneLastRow)
	{
		return appendTableRow(bCloneLastRow, true);
	}

	/**
	 * Appends a row at the end of the table.
	 * @param bCloneLastRow true copies the attributes (not the styles) of the last row and of its
	 * cells to the new row and its cells
	 * @param updateVisibility false leaves the cell visibility to a later update
	 * @return the new row
	 */
	public HtmlTableRow appendTableRow(boolean bCloneLastRow, boolean updateVisibility)
	{
		int nNewRowIdx = getRows();
		setRows(nNewRowIdx + 1, updateVisibility);
		HtmlTableRow objNewRow = getTableRow(nNewRowIdx);

		if (bCloneLastRow && nNewRowIdx > 0) {
			HtmlTableRow objLastRow = getTableRow(nNewRowIdx - 1);
			objNewRow.m_hmAttributes = ArrayUtil.copy(objLastRow.m_hmAttributes);
			for (int c = 0; c < objLastRow.getChildrenCount() && c < objNewRow.getChildrenCount(); c++)
				objNewRow.getTableCell(c).m_hmAttributes = ArrayUtil.copy(objLastRow.getTableCell(c).m_hmAttributes);
		}
		return objNewRow;
	}

	/**
	 * Inserts a new row before the given row. The new row takes the class of the given row.
	 * @param row a row of this table
	 * @return the new row, or null if the given row is not part of this table
	 */
	public HtmlTableRow insertTableRowBefore(HtmlTableRow row)
	{
		int nRowIdx = getChildrenWidgets().indexOf(row);
		if (nRowIdx == -1)
			return null;

		// The row is made at the end through appendTableRow, so a subclass builds its own kind of
		// row, and then moved with its visibility flag.
		HtmlTableRow objNewRow = appendTableRow(false, false);
		m_alChildrenWidgets.remove(m_alChildrenWidgets.size() - 1);
		m_alChildrenWidgets.add(nRowIdx, objNewRow);
		m_alVisibleRows.add(nRowIdx, m_alVisibleRows.remove(m_alVisibleRows.size() - 1));

		if (row.getClassAttribute() != null)
			objNewRow.setClassAttribute(row.getClassAttribute());

		updateVisibility();
		return objNewRow;
	}

	/**
	 * Creates the heading with a single row.
	 * @return the heading row
	 */
	public HtmlTableRow createTableHeading()
	{
		return createTableHeadings(1)[0];
	}

	/**
	 * Creates the footer with a single row.
	 * @return the footer row
	 */
	public HtmlTableRow createTableFooter()
	{
		return createTableFooters(1)[0];
	}

	/**
	 * Creates the heading rows, replacing any earlier ones: rows of header (th) cells, one per
	 * column.
	 */
	protected HtmlTableRow[] createTableHeadings(int rows)
	{
		_headingRows = createHeaderRows(rows);
		return _headingRows;
	}

	/**
	 * Creates the footer rows, replacing any earlier ones; built like the heading rows.
	 */
	protected HtmlTableRow[] createTableFooters(int rows)
	{
		_footerRows = createHeaderRows(rows);
		return _footerRows;
	}

	private HtmlTableRow[] createHeaderRows(int rows)
	{
		HtmlTableRow[] aRows = new HtmlTableRow[rows];
		for (int r = 0; r < rows; r++) {
			aRows[r] = new HtmlTableRow(getColumns(), m_rowTag);
			for (int c = 0; c < aRows[r].getChildrenCount(); c++)
				aRows[r].getTableCell(c).setTableHeader(true);
		}
		return aRows;
	}

	/**
	 * @return the first heading row, or null if no heading was created
	 */
	public HtmlTableRow getTableHeading()
	{
		return _headingRows != null && _headingRows.length > 0 ? _headingRows[0] : null;
	}

	public void setCellSpacing(String sCellSpacing)
	{
		setAttribute("cellspacing", sCellSpacing);
	}

	public void setCellPadding(String sCellPadding)
	{
		setAttribute("cellpadding", sCellPadding);
	}

	public void setTheadTagName(String sTagName)
	{
		m_theadTag = sTagName;
	}

	public void setTBodyTagName(String sTagName)
	{
		m_tbodyTag = sTagName;
	}

	public void setTFootTagName(String sTagName)
	{
		m_tfootTag = sTagName;
	}

	public boolean isRowVisible(int nRow)
	{
		return m_alVisibleRows.get(nRow).booleanValue();
	}

	public boolean isColumnVisible(int nColumn)
	{
		return m_alVisibleColumns.get(nColumn).booleanValue();
	}

	/**
	 * Showing the table again also hides the cells covered by spans again.
	 */
	@Override
	public HtmlWidget setVisible(boolean bVisible)
	{
		super.setVisible(bVisible);
		updateVisibility();
		return this;
	}

	/**
	 * Hides the cells covered by a span and shows those that are no longer covered. Called by a
	 * cell whose span changed.
	 */
	public void updateVisibilityByTable()
	{
		updateVisibility();
	}

	/**
	 * Walks the grid of rows and columns. A cell is shown if its row and column are visible and no
	 * span of an earlier cell covers its place; otherwise it is hidden. For example, in a 2x2 table
	 * a colspan of 2 on cell (0,0) hides cell (0,1), and a rowspan of 2 hides cell (1,0).
	 * Nothing changes while the table itself is hidden.
	 */
	protected void updateVisibility()
	{
		// Called through setVisible while the HtmlWidget constructor runs, before the fields
		// are initialised; a new table has no rows then.
		if (!isVisible() || m_alChildrenWidgets == null)
			return;

		boolean[][] aabCovered = new boolean[m_nRows][m_nColumns];
		Set<HtmlTableCell> stHidden = new HashSet<HtmlTableCell>();
		int nRow = 0;
		int nRowPtr = 0;

		Iterator itRows = getChildrenWidgets().iterator();
		while (itRows.hasNext()) {
			HtmlTableRow objTableRow = (HtmlTableRow)itRows.next();
			boolean bRowVisible = isRowVisible(nRow);
			int nColumnPtr = 0;
			for (int nColumn = 0; nColumn < objTableRow.getChildrenCount(); nColumn++) {
				HtmlTableCell objTableCell = objTableRow.getTableCell(nColumn);
				// Hidden rows and columns take no place in the grid.
				boolean bShow = bRowVisible && isColumnVisible(nColumn) && !aabCovered[nRowPtr][nColumnPtr];
				if (bShow) {
					for (int i = nRowPtr; i < nRowPtr + objTableCell.getRowSpan() && i < m_nRows; i++)
						for (int j = nColumnPtr; j < nColumnPtr + objTableCell.getColSpan() && j < m_nColumns; j++)
							aabCovered[i][j] = true;
					if (m_stSpanHiddenCells.contains(objTableCell))
						objTableCell.setVisible(this, true);
				} else if (objTableCell.isVisible() || m_stSpanHiddenCells.contains(objTableCell)) {
					objTableCell.setVisible(this, false);
					stHidden.add(objTableCell);
				}
				if (bRowVisible && isColumnVisible(nColumn))
					nColumnPtr++;
			}
			if (bRowVisible)
				nRowPtr++;
			nRow++;
		}
		m_stSpanHiddenCells = stHidden;
	}

	/**
	 * Only <code>HtmlTableRow</code> objects are accepted as children.
	 * @throws InvalidChildWidgetException if the widget is not a table row
	 */
	@Override
	protected HtmlContainerWidget isValidChildWidget(HtmlWidget objHtmlWidget) throws InvalidChildWidgetException
	{
		if (!(objHtmlWidget instanceof HtmlTableRow))
			throw new InvalidChildWidgetException("The only valid child widget of HtmlTable is a HtmlTableRow object.");
		return this;
	}

	/**
	 * Prints the table unless it is filtered, hidden or its output is suppressed.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
		if ((filter != null && filter.filterElement(this)) || isHideOutput() || !isVisible())
			return;

		String sStartTag = genStartTag(nOutputType, filter);
		if (sStartTag.length() != 0)
			objWriter.println(sStartTag);
		if (getCaptionText() != null)
			m_objHtmlTableCaption.printHtml(objWriter, nOutputType, filter);
		if (_headingRows != null)
			printSection(objWriter, nOutputType, filter, m_theadTag, Arrays.<HtmlWidget>asList(_headingRows));
		printSection(objWriter, nOutputType, filter, m_tbodyTag, getChildrenWidgets());
		if (_footerRows != null)
			printSection(objWriter, nOutputType, filter, m_tfootTag, Arrays.<HtmlWidget>asList(_footerRows));
		String sEndTag = genEndTag(nOutputType);
		if (sEndTag.length() != 0)
			objWriter.println(sEndTag);
	}

	private void printSection(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter, String sTag,
			List<HtmlWidget> rows) throws IOException
	{
		if (rows.isEmpty())
			return;
		boolean bTag = sTag != null && sTag.length() != 0;
		if (bTag)
			objWriter.println("<" + sTag + ">");
		for (HtmlWidget objRow : rows)
			objRow.printHtml(objWriter, nOutputType, filter);
		if (bTag)
			objWriter.println("</" + sTag + ">");
	}
}
