package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.TableCell;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;

/**
 * Creates the cells of a PDF layout table from the cells of an XUI table layout.
 */
public class CellFactory {

    /**
     * A cell with the text of the layout cell: the value of the referenced type for "xpath" cells,
     * the formula result for formula cells, the label otherwise. Headers print bold.
     */
    public static Cell createCell(TableCell tableCell, CellConstraint constraint, Type model) {
        tableCell.setHolder(model);
        String text = tableCell.getLabel();
        if ("xpath".equals(tableCell.getLabelType())) {
            Type referenced = tableCell.getXPathReferencedType();
            text = null;
            if (referenced instanceof SimpleType) {
                text = ((SimpleType) referenced).getValue() != null ? referenced.getDisplayValue() : null;
            } else if (referenced != null) {
                text = referenced.getDisplayValue();
            }
        } else if (tableCell.hasFormula()) {
            try {
                text = tableCell.getFormula().evaluate();
            } catch (FormulaException e) {
                LogRegistry.getInstance().error(CellFactory.class, e.getMessage());
            }
        }
        int style = "header".equals(tableCell.getLabelType()) ? Font.BOLD : Font.NORMAL;
        float size = ((PDFDefinition) model.getDOM().getClientProperty("PDF_XUI_DEFINITION")).getGlobalDefinition().getComponentFontSize();
        Cell cell = new Cell();
        try {
            cell.addElement(new Phrase(text != null ? text : "", new Font(Font.HELVETICA, size, style)));
        } catch (BadElementException e) {
            LogRegistry.getInstance().error(CellFactory.class, e.getMessage());
        }
        cell.setBorder(Rectangle.NO_BORDER);
        if (tableCell.getColSpan() > 1) {
            cell.setColspan(tableCell.getColSpan());
        }
        if (tableCell.getRowSpan() > 1) {
            cell.setRowspan(tableCell.getRowSpan());
        }
        return cell;
    }
}
