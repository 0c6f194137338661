package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.TableCell;
import com.brirelin.pdf.PDFStyleDefinition;
import com.lowagie.text.Cell;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;

import java.awt.Color;
import java.util.Iterator;

/**
 * A visualizer for a layout table
 * 
 */
public class TableLayoutView {
    
    /**
     * Stays null when the layout is missing or has no rows or columns.
     */
    private Table _pdfTable;
    private Type _model;
    private boolean debugMode = false;

    /**
     * Create a new visualizer for the layout table of the specified style definition
     * @param styleDefinition The style definition that contains the layout table
     * @param model The model object for which to build the table
     * @throws DocumentException Thrown if the table could not be built
     */
    public TableLayoutView(final PDFStyleDefinition styleDefinition, final Type model) throws DocumentException {
        this(styleDefinition.getTableLayoutInfo(), model);
    }

    /**
     * Create a new visualizer for the specified layout definition
     * @param formLayout The layout definition
     * @param model The model object for which to build the table
     * @throws DocumentException Thrown if the table could not be built
     */
    public TableLayoutView(final FormLayoutInfo formLayout, final Type model) throws DocumentException {
        _model = model;
        // The table is built only with at least one row and one column. Otherwise getPdfTable()
        // returns null.
        if (formLayout != null && formLayout.getRows().size() > 0 && formLayout.getColumns().size() > 0) {
            _pdfTable = createPdfTable(formLayout);
        }
    }
    
    /**
     * Return the model object
     * @return A model object
     */
    public Type getModel() {
        return _model;
    }
    
    /**
     * Return the table
     * @return A table
     */
    public Table getPdfTable() {
        return _pdfTable;
    }
    
    private Table createPdfTable(final FormLayoutInfo layoutInfo) throws DocumentException {
        Table pdfTable = null;

        int cols = layoutInfo.getColumns().size();
        int rows = layoutInfo.getRows().size();
        pdfTable = new Table(cols, rows);
        // Grid positions not covered by a layout cell are filled with blank cells.
        pdfTable.setAutoFillEmptyCells(true);

        int[] widthsInPercent = new int[cols];
        for (int col = 0; col < cols; col++) {
            // Entries must be Doubles. A value strictly between 0 and 1 is a fraction, so 0.25
            // becomes 25. Other values are truncated as they are, so 12.7 becomes 12.
            double colWidth = (Double) layoutInfo.getColumns().get(col);
            if (colWidth < 1 && colWidth > 0) {
                colWidth *= 100;
            }
            widthsInPercent[col] = (int) colWidth;
        }
        pdfTable.setWidths(widthsInPercent);
        pdfTable.setWidth(100);

        if (debugMode) {
            // In debug mode a black top border is drawn to show the table bounds.
            pdfTable.setBorder(Rectangle.TOP);
            pdfTable.setBorderColor(Color.BLACK);
        } else {
            pdfTable.setBorder(Rectangle.NO_BORDER);
            pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        }

        Iterator cellIt = layoutInfo.getCells().iterator();
        while (cellIt.hasNext()) {
            TableCell tableCell = (TableCell) cellIt.next();
            // Cells that are null or have no dimension are skipped.
            if (tableCell != null && tableCell.getDimension() != null) {
                CellConstraint cellConstraint = new CellConstraint(tableCell.getDimension(), layoutInfo);
                Cell cell = CellFactory.createCell(tableCell, cellConstraint, getModel());
                // The cell is placed with gridY as its row and gridX as its column.
                pdfTable.addCell(cell, cellConstraint.getGridY(), cellConstraint.getGridX());
            }
        }
        return pdfTable;
    }
    
    /**
     * Release all object references; the object must not be used after this method was called
     */
    public void release() {
        // After release, getModel() and getPdfTable() both return null.
        _model = null;
        _pdfTable = null;
    }
}
