package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * <code>HtmlTableRow</code> represents a <code>&lt;tr&gt;</code> element of a
 * <code>HtmlTable</code>. Its only children are <code>HtmlTableCell</code> objects.
 */
public class HtmlTableRow extends HtmlContainerWidget {

	/**
	 * Tag name of the cells of this row, as given by the table.
	 */
	protected String m_colTag;

	/**
	 * Constructs the row with nColumns cells as a child of the table.
	 * @param objParent the table which contains this row
	 * @param nColumns the number of cells
	 * @param rowTag the tag name of the row, null for none
	 * @param colTag the tag name of the cells
	 */
	public HtmlTableRow(HtmlTable objParent, int nColumns, String rowTag, String colTag)
		throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
		m_sStartTag = rowTag;
		m_sEndTag = rowTag;
		m_colTag = colTag;
		// Cells are made through the overridable appendTableCell, so a subclass row gets its own
		// kind of cell.
		for (int i = 0; i < nColumns; i++)
			appendTableCell();
	}

	/**
	 * Constructs a "tr" row without cells as a child of the table.
	 * @param objParent the table which contains this row
	 */
	public HtmlTableRow(HtmlTable objParent) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
		m_sStartTag = TR_TAG;
		m_sEndTag = TR_TAG;
	}

	/**
	 * Constructs a "tr" row with nColumns cells and no parent.
	 * @param nColumns the number of cells
	 */
	public HtmlTableRow(int nColumns) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		this(nColumns, TR_TAG);
	}

	/**
	 * Constructs a row with nColumns cells and no parent, as used for the heading and footer rows
	 * of a table.
	 * @param nColumns the number of cells
	 * @param rowTag the tag name of the row, null for none
	 */
	public HtmlTableRow(int nColumns, String rowTag) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		m_sStartTag = rowTag;
		m_sEndTag = rowTag;
		for (int i = 0; i < nColumns; i++)
			appendTableCell();
	}

	/**
	 * Appends a new data cell to the end of this row.
	 * @return the new cell
	 */
	protected HtmlTableCell appendTableCell()
	{
		return new HtmlTableCell(this);
	}

	/**
	 * Returns the cell at position nCol.
	 * @param nCol index of the cell
	 * @return the cell, or null if the row has no cell at that index
	 */
	public HtmlTableCell getTableCell(int nCol)
	{
		return (HtmlTableCell)getChildWidget(nCol);
	}

	/**
	 * Removes the cells at the end of the row that hold neither children nor text. The first
	 * cell with content, counted from the end, stops the removal.
	 */
	public void removeEmptyTrailWidgets()
	{
		for (int c = getChildrenCount() - 1; c >= 0; c--) {
			HtmlWidget objWidget = getChildWidget(c);
			if (objWidget instanceof HtmlContainerWidget && ((HtmlContainerWidget)objWidget).getChildrenCount() == 0
					&& (objWidget.getText() == null || objWidget.getText().length() == 0))
				objWidget.destroy();
			else
				break;
		}
	}

	/**
	 * Only <code>HtmlTableCell</code> objects are accepted as children.
	 * @throws InvalidChildWidgetException if the widget is not a table cell
	 */
	@Override
	protected HtmlContainerWidget isValidChildWidget(HtmlWidget objHtmlWidget) throws InvalidChildWidgetException
	{
		if (!(objHtmlWidget instanceof HtmlTableCell))
			throw new InvalidChildWidgetException("The only valid child widget of HtmlTableRow is a HtmlTableCell object.");
		return this;
	}
}
