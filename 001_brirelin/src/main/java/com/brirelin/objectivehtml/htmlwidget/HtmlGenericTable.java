package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.Iterator;

/**
 * HtmlTable extension which doesn't rely on a table element
 * but can be driven by other elements such as a div
 */
public class HtmlGenericTable extends HtmlTable {

    /**
     * The css class applied to a row element so that when the table is
     * rendored in a browser it looks just like it would if the table element
     * was used.
     */
    public static final String DIV_TABLE_ROW_CLASS = "divTableRow";

    /**
     * Constructs the table with a single row and a single column.
     *
     * @param objParent   The parent which will contain the table.
     * @param tagName     The tag name used for the table element.
     */
    public HtmlGenericTable ( HtmlContainerWidget objParent, String tagName )
        throws InvalidParentWidgetException, InvalidChildWidgetException {

        // Delegates with one row and one column.
        this( objParent, 1, 1, tagName );
    }

    public HtmlGenericTable ( HtmlContainerWidget objParent,
                              int nRows, int nColumns,
                              String tagName )
        throws InvalidParentWidgetException, InvalidChildWidgetException {

        super( objParent, nRows, nColumns, tagName );
    }

    public HtmlGenericTable ( HtmlContainerWidget objParent,
                              int nRows, int nColumns,
                              String tagName, String captTagName, String rowTagName, String colTagName )
        throws InvalidParentWidgetException, InvalidChildWidgetException {

        super( objParent, nRows, nColumns, tagName, captTagName, rowTagName, colTagName );
    }

    public HtmlGenericTable ( HtmlContainerWidget objParent,
                              int nRows, int nColumns,
                              String tagName, String captTagName, String rowTagName, String colTagName,
                              String tHeadTagName, String tBodyTagName )
        throws InvalidParentWidgetException, InvalidChildWidgetException {

        // The head and body tag names are set only after the superclass constructor returns.
        super( objParent, nRows, nColumns, tagName, captTagName, rowTagName, colTagName );

        setTheadTagName( tHeadTagName );
        setTBodyTagName( tBodyTagName );
    }

    public HtmlGenericTable ( HtmlContainerWidget objParent,
                              int nRows, int nColumns,
                              String tagName, String captTagName, String rowTagName, String colTagName,
                              String tHeadTagName, String tFooterTagName, String tBodyTagName )
        throws InvalidParentWidgetException, InvalidChildWidgetException {

        // Same as above, but also sets the footer tag name between the head and body names.
        super( objParent, nRows, nColumns, tagName, captTagName, rowTagName, colTagName );

        setTheadTagName( tHeadTagName );
        setTFootTagName( tFooterTagName );
        setTBodyTagName( tBodyTagName );
    }

    /**
     * Initializes the table with the passed in number of rows and columns.
     * All operations are done in the proper order.
     *
     * @param nRows        The initial number of rows to fill the table with.
     * @param nColumns     The initial number of columns to fill the table with.
     */
    protected void init ( int nRows, int nColumns ) {
        // A caption is made only when a caption tag was given. If construction fails, the
        // exception is swallowed and no caption is stored.
        try {
            if ( m_captTag != null )
                m_objHtmlTableCaption = new HtmlGenericTableCaption( this, m_captTag );
        } catch ( InvalidParentElementException ipe ) {}

        // Non-positive sizes are raised to 1, so the table always has at least one row and one
        // column. For example, init(0, -3) builds a 1x1 table.
        if ( nRows <= 0 )
          nRows = 1;
        if ( nColumns <= 0 )
          nColumns = 1;

        // Initialize the table attributes.
        m_nRows = 0;
        // Both counters start at zero, so every requested column and row counts as new. Columns go
        // first so m_nColumns already holds the final count when setRows builds each row with that
        // many cells.
        m_nColumns = 0;
        setColumns( nColumns );
        setRows( nRows );
    }

    /**
     * Returns the HtmlTableCaption object associated with this HtmlTable.
     *
     * @return A reference to the HtmlTableCaption object associated with this
     *         HtmlTable.
     */
    public HtmlTableCaption getHtmlTableCaption () {
        return m_objHtmlTableCaption;
    }

    /**
     * Appends a new row to the table with or without attributes from the
     * lowest row. If so, the new cell will have the same class and style
     * attributes, but this can be turned off.
     *
     * @param bCloneLastRow   Set to true if you want the new row to contain
     *                        CSS information from the lowest row of cells. False,
     *                        if you don't.
     * @return                A HtmlTableRow object which corresponds to the new
     *                        row.
     */
    public HtmlTableRow appendTableRow ( boolean bCloneLastRow ) {
        return appendTableRow( bCloneLastRow, true );
    }

    /**
     * Appends a new row to the table with or without attributes from the
     * lowest row. If so, the new cell will have the same class and style
     * attributes, but this can be turned off.
     *
     * @param bCloneLastRow         Set to true if you want the new row to contain
     *                              CSS information from the lowest row of cells. False,
     *                              if you don't.
     * @param updateVisibility      Sets whether to update the row & col visibility after appending row
     * @return                      A HtmlTableRow object which corresponds to the new
     *                              row.
     */
    public HtmlTableRow appendTableRow ( boolean bCloneLastRow, boolean updateVisibility ) {
        // Set the number of rows to cause row to be appended.
        int nNewRowIdx = getRows();
        // Growing by one puts the new row at index nNewRowIdx, the old row count.
        setRows( nNewRowIdx + 1, updateVisibility );

        // Get NEW last table row
        HtmlGenericTableRow objNewTableRow = (HtmlGenericTableRow) getTableRow( nNewRowIdx );

        // Clone CSS info from last row
        if ( bCloneLastRow ) {
            // The row just above the new one is the previous last row.
            HtmlGenericTableRow objLastTableRow = (HtmlGenericTableRow) getTableRow( nNewRowIdx - 1 );

            // The new row gets the attribute map returned by the previous row's getAttributes,
            // replacing its own.
            objNewTableRow.m_hmAttributes = objLastTableRow.getAttributes();

            // Iterate over all cells in row
            for ( int i = 0; i < objLastTableRow.getChildrenCount(); i++ ) {
                // Get cell from old row as well as new row
                HtmlGenericTableCell objTableCell1 = (HtmlGenericTableCell) objLastTableRow.getTableCell( i );
                // The new row has m_nColumns cells, so this loop assumes the previous row has no
                // more cells than that.
                HtmlGenericTableCell objTableCell2 = (HtmlGenericTableCell) objNewTableRow.getTableCell( i );
                // Clone old row CSS info into new row
                objTableCell2.m_hmAttributes = objTableCell1.getAttributes();
            }
        }

        return objNewTableRow;
    }

    /**
     * Creates a new row and inserts it after an existing row
     *
     * @param row   The existing row after which the new row is inserted.
     * @return      The new row, or null if the passed in row is not part of this table.
     */
    public HtmlGenericTableRow insertTableRowAfter ( HtmlGenericTableRow row ) {
        HtmlGenericTableRow objNewTableRow = null;

        // -1 means the row is not a direct child of this table, and null is returned.
        int rowIndex = getChildrenWidgets().indexOf( row );

        if ( rowIndex != -1 ) {
            // The row gets the table's row and cell tags and one cell per column.
            objNewTableRow = new HtmlGenericTableRow( this, m_nColumns, m_rowTag, m_colTag );

            // Only the class attribute is carried over from the given row.
            if ( row.getClassAttribute() != null ) {
                objNewTableRow.setClassAttribute( row.getClassAttribute() );
            }

            // The constructor appended the row; move it after the specified row
            m_alChildrenWidgets.add( rowIndex + 1, m_alChildrenWidgets.remove( m_alChildrenWidgets.size() - 1 ) );

            // Add 'visible' state for row
            m_alVisibleRows.add( rowIndex + 1, new Boolean( true ) );

            // New row added, so update count
            m_nRows++;

            // Refresh visibility info
            updateVisibility();
        }

        return objNewTableRow;
    }

    /**
     * Sets the number of rows of this table.
     *
     * @param nTableRows      The number of rows that the table is to have.
     * @param updateVisibility     if true the row &col visibility will be updated
     */
    public void setRows ( int nTableRows, boolean updateVisibility ) {
        // If the number of rows is to increase....
        if ( m_nRows < nTableRows ) {
            // m_nRows stays unchanged until after the loop, so the bound adds exactly the
            // difference. For example, going from 2 to 5 adds 3 rows. Each row is reached
            // afterwards only through the table's children, via the parent passed here.
            for ( int nRowsAdded = 0; nRowsAdded < nTableRows - m_nRows; nRowsAdded++ ) {
                try {
                    new HtmlGenericTableRow( this, m_nColumns, m_rowTag, m_colTag );
                }
                catch ( InvalidParentWidgetException ipwe ) {
                }
                catch ( InvalidChildWidgetException icwe ) {
                }

                // Make sure we add the corresponding table row visibility.
                m_alVisibleRows.add( new Boolean( true ) );
            }
        }
            // If the number of rows decrease...
        else if ( m_nRows > nTableRows ) {
            // The first surplus row, at index nTableRows, is removed each time, with its
            // visibility entry. This keeps m_alVisibleRows aligned with the children. For example,
            // going from 5 to 2 removes index 2 three times. The loop ends only because destroy
            // drops the row from the children.
            while ( getChildrenCount() > nTableRows ) {
                // Remove the last table row of the table and it's attributes.
                getChildWidget( nTableRows ).destroy();
                m_alVisibleRows.remove( nTableRows );
            }
        }

        // Must be set before updateVisibility, which sizes its grid from m_nRows.
        m_nRows = nTableRows;

        // Passing false lets callers add several rows and refresh visibility once at the end.
        if ( updateVisibility ) {
            updateVisibility();
        }
    }

    /**
     * Sets the number of rows of this table.
     *
     * @param nTableRows      The number of rows that the table is to have.
     */
    public void setRows ( int nTableRows ) {
        // The single-argument form always refreshes visibility.
        setRows( nTableRows, true );
    }


    /**
     * Sets the number of columns of this table.
     *
     * @param nTableColumns      The number of columns that the table is to have.
     */
    public void setColumns ( int nTableColumns ) {
        // If the number of columns is to increase...
        if ( m_nColumns < nTableColumns ) {
            // Every existing row is given the divTableRow class when columns grow.
            Iterator itTableRows = getChildrenWidgets().iterator();

            // Insert cells into each row.
            while ( itTableRows.hasNext() ) {
                HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();

                // Add DIV class attribute for row (to make it behave like a table row)
                objTableRow.setClassAttribute( DIV_TABLE_ROW_CLASS );

                // Append new table cells
                for ( int nColumnsAdded = 0; nColumnsAdded < nTableColumns - m_nColumns; nColumnsAdded++ ) {
                    // m_nColumns is not updated until after all rows, so each row gets
                    // nTableColumns - m_nColumns new cells.
                    objTableRow.appendTableCell();
                }

                int cC = objTableRow.getChildrenCount();
                for ( int nColumnsAdded = 0; nColumnsAdded < cC; nColumnsAdded++ ) {
                    objTableRow.getTableCell( nColumnsAdded );
                }
            }

            // One visible flag is added per new column, the same count added to each row.
            for ( int nColumnsAdded = 0; nColumnsAdded < nTableColumns - m_nColumns; nColumnsAdded++ ) {
                m_alVisibleColumns.add( new Boolean( true ) );
            }
        }
            // If the number of columns decrease...
        else if ( m_nColumns > nTableColumns ) {
            Iterator itTableRows = getChildrenWidgets().iterator();

            // Delete table cells for each row.
            while ( itTableRows.hasNext() ) {
                HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();

                // Repeatedly destroys the cell at index nTableColumns. The loop ends only because
                // destroy removes it from the row.
                while ( objTableRow.getChildrenCount() > nTableColumns ) {
                    // Destroy the last column.
                    objTableRow.getChildWidget( nTableColumns ).destroy();
                }
            }

            // Flags are removed from the end backwards. For example, going from 5 to 3 removes
            // index 4 and then index 3, keeping the first nTableColumns flags.
            for ( int nColumnsRemoved = 0; nColumnsRemoved < m_nColumns - nTableColumns; nColumnsRemoved++ ) {
                m_alVisibleColumns.remove( m_nColumns - nColumnsRemoved - 1 );
            }
        }

        // Unlike setRows, this always refreshes visibility, using the new column count.
        m_nColumns = nTableColumns;
        updateVisibility();
    }

    /**
     * Returns a reference to the table row in this table at position nRow.
     *
     * @param nRow  The index of the row in the table to return.
     * @return A reference to the table row at index nRow.
     */
    public HtmlTableRow getTableRow ( int nRow ) {
        // The cast holds because isValidChildWidget admits only HtmlGenericTableRow children.
        return (HtmlGenericTableRow) getChildWidget( nRow );
    }

    /**
     * Builds a 3x3 table using div for every tag, adds a heading and a footer, and prints the
     * result.
     */
    public static void main ( String[] args ) {
        HtmlTable table = HtmlTableFactory.getInstance().createTable( new HtmlDiv(), 3, 3, "div", "div", "div", "div", "div", "div", "div" );

        table.createTableHeading();

        table.createTableFooter();

        System.out.println( table.toString() );
    }

    /**
     * Returns a reference to the table cell specified by the passed in row and
     * column indeces. If nRow and nColumn exceed the number of rows and columns
     * this table has, an exception will be thrown.
     *
     * @param nRow        The row index of HtmlTableCell to return.
     * @param nColumn     The column index of HtmlTableCell to return.
     * @return A reference to the HtmlGenericTableCell at row index nRow and column index nColumn
     *         of this HtmlTable.
     * @exception IndexOutOfBoundsException If nRow and/or nColumn exceeds the
     *                                      number of rows and columns in this table.
     */
    public HtmlTableCell getTableCell ( int nRow, int nColumn ) {
        return (HtmlGenericTableCell) ( (HtmlGenericTableRow) getChildWidget( nRow ) ).getChildWidget( nColumn );
    }


    /**
     * Refreshes the visibility of each sub-element in the table, based on the
     * current visibility of this HtmlTable and the row and column visibility
     * settings.
     * <p/>
     * This method MUST be called every time a row or a column of the table
     * is made visible or hidden or if the entire table is hidden or made
     * visible.
     */
    protected void updateVisibility () {
        // When the table itself is hidden, nothing changes, and rows and cells keep their current
        // visibility.
        if ( isVisible() ) {
            // One flag per slot of the grid of visible rows and columns. A flag is set once a
            // shown cell's row or column span covers that slot.
            boolean[][] aabTableCellsDone = new boolean[m_nRows][m_nColumns];
            // nRow and nColumn count every row and cell. nRowPtr and nColumnPtr count only visible
            // ones and index the grid.
            int nRow = 0;
            int nRowPtr = 0;
            int nColumn = 0;
            int nColumnPtr = 0;

            // Clear the array
            for ( int i = 0; i < aabTableCellsDone.length; i++ ) {
                for ( int j = 0; j < aabTableCellsDone[i].length; j++ ) {
                    aabTableCellsDone[i][j] = false;
                }
            }

            Iterator itTableRows = getChildrenWidgets().iterator();

            // Iterate through each row.
            while ( itTableRows.hasNext() ) {
                HtmlGenericTableRow objTableRow = (HtmlGenericTableRow) itTableRows.next();

                // Assume the row is visible and it's visibility or the visibility
                // of individual cells is to be controlled.
                if ( isRowVisible( nRow ) ) {
                    objTableRow.setVisible( true );

                    nColumn = 0;
                    nColumnPtr = 0;

                    Iterator itTableCells = objTableRow.getChildrenWidgets().iterator();
                    // Iterate through each cell in the row.
                    while ( itTableCells.hasNext() ) {
                        HtmlGenericTableCell objTableCell = (HtmlGenericTableCell) itTableCells.next();

                        // A cell is shown when its column is visible and no earlier span has
                        // covered its slot.
                        if ( isColumnVisible( nColumn ) &&
                            !aabTableCellsDone[nRowPtr][nColumnPtr] ) {
                            objTableCell.setVisible( true );

                            // Set all array elements to true.
                            for ( int i = nRowPtr; i < nRowPtr + objTableCell.getRowSpan() && i < m_nRows; i++ ) {
                                // Spans are clipped to the table size. For example, a cell at
                                // (0,0) with rowSpan 2 and colSpan 3 in a 3x3 table marks rows 0
                                // to 1 and columns 0 to 2.
                                for ( int j = nColumnPtr; j < nColumnPtr + objTableCell.getColSpan() && j < m_nColumns; j++ ) {
                                    aabTableCellsDone[i][j] = true;
                                }
                            }

                            nColumnPtr++;
                        } else {
                            objTableCell.setVisible( false );

                            // A covered cell in a visible column still takes up a slot. A cell in
                            // a hidden column takes none.
                            if ( isColumnVisible( nColumn ) &&
                                aabTableCellsDone[nRowPtr][nColumnPtr] ) {
                                nColumnPtr++;
                            }
                        }

                        nColumn++;
                    }

                    // Hidden rows do not advance nRowPtr, so spans count only visible rows.
                    nRowPtr++;
                }
                // Remove the row completely.
                else {
                    objTableRow.setVisible( false );
                }

                nRow++;
            }
        }
    }

    /**
     * Checks if the HtmlWidget passed into this method is a valid child
     * widget to be added. The only type of widget that can be added
     * is a HtmlGenericTableRow object.
     *
     * @param objHtmlWidget   The HtmlWidget to be tested as a valid child widget.
     * @return A reference to this HtmlTable object if the passed in HtmlWidget is valid.
     * @exception InvalidChildWidgetException Thrown whenever the HtmlWidget being added
     *                                        is not a HtmlGenericTableRow object.
     */
    protected HtmlContainerWidget isValidChildWidget ( HtmlWidget objHtmlWidget ) throws InvalidChildWidgetException {
        // Restricting children to generic rows keeps the casts in getTableRow, setColumns and
        // updateVisibility valid.
        if ( !( objHtmlWidget instanceof HtmlGenericTableRow ) ) {
            throw new InvalidChildWidgetException( "The only valid child widget of HtmlTable is a HtmlDIVTableRow object." );
        }

        return this;
    }

    /**
     * Generate rows of header cells for the heading section of the table.
     *
     * @param rows the number of heading rows to create.
     * @return the new header rows.
     */
    public HtmlTableRow[] createTableHeadings ( int rows ) {

        // Each call replaces the previous heading rows. The rows are built without a parent, with
        // the current column count. A negative count throws NegativeArraySizeException; zero gives
        // an empty array.
        _headingRows = new HtmlTableRow[rows];

        for ( int r = 0; r < rows; r++ ) {
            _headingRows[r] = new HtmlTableRow( getColumns(), m_rowTag );
            for ( int c = 0; c < _headingRows[r].getChildrenCount(); c++ ) {
                // Every cell is made a header written with the table's cell tag.
                _headingRows[r].getTableCell( c ).setTableHeader( true, m_colTag );
            }
        }

        return _headingRows;
    }

    /**
     * Generate rows of header cells for the footer section of the table.
     *
     * @param rows the number of footer rows to create.
     * @return the new footer rows.
     */
    public HtmlTableRow[] createTableFooters ( int rows ) {

        // Footer cells are also marked as headers, the same as heading cells.
        _footerRows = new HtmlTableRow[rows];

        for ( int r = 0; r < rows; r++ ) {
            _footerRows[r] = new HtmlTableRow( getColumns(), m_rowTag );
            for ( int c = 0; c < _footerRows[r].getChildrenCount(); c++ ) {
                _footerRows[r].getTableCell( c ).setTableHeader( true, m_colTag );
            }
        }

        return _footerRows;
    }


}
