/*
 * Prints a list of simple values as a borderless one-column table under the list's caption, one
 * cell per entry, and adds the whole table to the DOM's PDF document at once, never on a new page.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.type.Type;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

/**
 * PDF view of a list of simple values: the caption, then one row per value.
 */
public class SimpleTypeListView extends AbstractView {

    public SimpleTypeListView(SimpleTypeList model) {
        setModel(model);
    }

    protected void defaultBuild() {
        SimpleTypeList list = (SimpleTypeList) getModel();
        // A null or empty list returns before the caption, so nothing at all is printed for it.
        if (!isPrintable(list) || list.getList() == null || list.getList().isEmpty()) {
            return;
        }
        // The root list gets no caption.
        if (!list.isRoot() && !getStyle().isCaptionOccurrenceNever()) {
            addCaption();
        }
        PdfPTable rows = new PdfPTable(1);
        rows.setWidthPercentage(100);
        for (Type item : list.getList()) {
            String value = ((SimpleType) item).getValue();
            // The display value replaces only a present value; a null value prints as an empty
            // cell.
            if (value != null && item.getDisplayValue() != null) {
                value = item.getDisplayValue();
            }
            PdfPCell cell = new PdfPCell(new Phrase(value != null ? value : "", getComponentFont()));
            cell.setBorder(Rectangle.NO_BORDER);
            // The label indent stored on the list by its parent group view, or 0 when none was
            // stored.
            cell.setPaddingLeft(getLabelIndent());
            cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
            cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
            rows.addCell(cell);
        }
        addToPDFDoc(rows, false);
    }
}
