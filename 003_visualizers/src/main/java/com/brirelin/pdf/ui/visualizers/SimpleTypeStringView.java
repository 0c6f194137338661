/*
 * Renders a simple type's text as one full-width table cell, or as an empty cell that carries an
 * interactive text field. The text is the referenced key line info when present, and the visual
 * value otherwise. The text is dropped when empty content is shown and the model is not visible at
 * runtime. Missing text becomes a fillable field if interactive elements are on, and an empty
 * string if not. Long text is cut short, and the font shrinks for wide multi-line columns.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.SimpleType;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

public class SimpleTypeStringView extends AbstractSimpleTypeView {

    public SimpleTypeStringView(SimpleType simpleType) {
        // The model is held by the superclass through setModel, and nothing is built here.
        setModel(simpleType);
    }

    protected PdfPTable createEditorComponent() {
        
        PdfPTable pdfTable = null;
        
        String value = getReferencedKeyLineInfo(getModel());
        if (value == null) {
            value = getVisualValue(getModel());
        }

        pdfTable = new PdfPTable(1);        
        pdfTable.setWidthPercentage(100);
        pdfTable.getDefaultCell().setPadding(0);
        pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        
        if (getPdfDefinition().getGlobalDefinition().showEmptyContent() && !getModel().getStyle().isVisibleAtRuntime()) {
            value = null;
        }        
        
        // The empty phrase keeps the cell present so that its layout event can place the text
        // field over it.
        if (value == null && getPdfDefinition().getGlobalDefinition().useInteractiveElements()) {
            PdfWriter writer = getPDFWriter();

            PdfPCell bottomLineCell = new PdfPCell(new Phrase(""));
            bottomLineCell.setVerticalAlignment(Element.ALIGN_TOP);
            bottomLineCell.setBorder(Rectangle.NO_BORDER);
            bottomLineCell.setCellEvent(new SimpleInteractiveFormElement((SimpleType) getModel(), getDocument(), writer, getModel().getXPathLocation()));        
            pdfTable.addCell(bottomLineCell);
        } else {
            
            if (value == null) {
                value = "";
            }
            
            // Text longer than 5000 characters is cut to 4997 and given "...", so the result is
            // exactly 5000 characters.
            if (value.length() > 5000) {
                value = value.substring(0, 4997);
                value = value + "...";
            }
            
            Font componentFont = getComponentFont();
            
            int multiLineColSize = getModel().getStyle().getMultiLineColSize();
            // Wide multi-line columns cap the font: over 55 columns at most 8 points, over 70 at
            // most 6. For example, 80 columns take a 10-point font to 8 and then to 6.
            if (multiLineColSize > 55 && componentFont.getSize() > 8f) {
                componentFont.setSize(8f);
            }
            if (multiLineColSize > 70 && componentFont.getSize() > 6f) {
                componentFont.setSize(6f);
            }            
            
    	    Phrase phrase = new Phrase(value, componentFont);
    	    PdfPCell cell = new PdfPCell(phrase);
    	    // Wrapping stays on so that long text flows onto more lines inside the full-width
    	    // cell.
    	    cell.setNoWrap(false);
    	    cell.setVerticalAlignment(Element.ALIGN_TOP);
    	    cell.setPaddingTop(getPdfDefinition().getGlobalDefinition().getVerticalTopIndent());
    	    cell.setPaddingBottom(getPdfDefinition().getGlobalDefinition().getVerticalBottomIndent());
    	    cell.setBorder(Rectangle.NO_BORDER);
    	    pdfTable.addCell(cell);
        }

        return pdfTable;
    }
}
