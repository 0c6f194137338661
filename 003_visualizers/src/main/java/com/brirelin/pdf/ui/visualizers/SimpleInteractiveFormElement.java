/*
 * Attaches fillable AcroForm fields to a PDF page at the exact place where a table cell was laid
 * out. iText calls cellLayout with the cell's final rectangle. The method picks the field kind
 * from the model and the global PDF definition: a single-line text field, a multi-line text field,
 * a combo box filled from the style's code set, or a check box with drawn on and off appearances.
 * Each field is added as an annotation on the writer given to the constructor. The PDF definition
 * is looked up again from the model's DOM on every use.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfAnnotation;
import com.lowagie.text.pdf.PdfAppearance;
import com.lowagie.text.pdf.PdfBorderDictionary;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfFormField;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.TextField;

import java.awt.Color;
import java.io.IOException;

public class SimpleInteractiveFormElement implements PdfPCellEvent {
    
    private PdfWriter _writer;
    private Document _document;
    private SimpleType _model;
    /**
     * Field name for text fields and check boxes; the combo box uses the model's XPath location
     * instead.
     */
    private String _fieldName;
    
    public SimpleInteractiveFormElement(final SimpleType model, final Document document, final PdfWriter writer, final String fieldName) {
        _model = model;
        _document = document;
        _writer = writer;
        _fieldName = fieldName;
    }

    /**
     * The order of the checks matters: with empty content shown, a model that is not visible at
     * runtime becomes a plain single-line text field before the multi-line, choice and boolean
     * kinds are considered.
     */
    public void cellLayout(PdfPCell cell, Rectangle position, PdfContentByte[] canvases) {
        
        if (getPDFDefinition().getGlobalDefinition().showEmptyContent() && !_model.getStyle().isVisibleAtRuntime()) {
            createString(position, false);
        } else if (_model.getStyle().isComponentMulti()) {
            createString(position, true);
        } else if (_model.isChoice()) {
            createChoice(position);
        } else if (_model.isBoolean()) {
            createCheckBox(position);
        } else {
            createString(position, false);
        }
    }

    /**
     * Reads the definition stored on the model's DOM under the PDF_XUI_DEFINITION key, and returns
     * null when there is no model or no DOM.
     */
    private PDFDefinition getPDFDefinition() {
        if (_model != null && _model.getDOM() != null) {
            return (PDFDefinition) _model.getDOM().getClientProperty("PDF_XUI_DEFINITION");         
        }
        return null;
    }

    /**
     * Builds a new Font on each call from the global definition's size, colour, family and style.
     */
    protected Font getComponentFont() {
        Font componentFont = new Font();
        componentFont.setSize(getPDFDefinition().getGlobalDefinition().getComponentFontSize());
        componentFont.setColor(getPDFDefinition().getGlobalDefinition().getComponentFontColor());        
        componentFont.setFamily(getPDFDefinition().getGlobalDefinition().getComponentFontName());
        componentFont.setStyle(getPDFDefinition().getGlobalDefinition().getComponentFontType());
        return componentFont;
    }

    private void createString(final Rectangle position, boolean isMultiline) {
        // Starts from a copy of the cell rectangle with its top edge clipped 2 points lower.
        Rectangle newPosition = position.rectangle(position.getTop() - 2, position.getBottom() - 2);
        
        boolean isSGL = false;
        // When the model's grandparent is a list, the field covers the cell's exact rectangle and
        // has no dashed grey border.
        if (_model.getParent().getParent() != null && _model.getParent().getParent().isList()) {
            isSGL = true;
        }
        if (isSGL) {
            newPosition = position;
        }

        TextField tf = new TextField(_writer, newPosition, _fieldName);
        tf.setFontSize(getPDFDefinition().getGlobalDefinition().getComponentFontSize());
        
        if (!isSGL) {
            tf.setBorderStyle(PdfBorderDictionary.STYLE_DASHED);
            tf.setBorderWidth(0.5f);
            tf.setBorderColor(Color.lightGray);
        }
        
        // Required fields on a mandatory axis are filled with the schema's required-field colour.
        if (((AbstractType)_model).isMandatoryAxis() && _model.isRequired()) {
            tf.setBackgroundColor(_model.getDOM().getGlobalDefinition().getSchemaRequiredFieldColor());
        }
        
        if (isMultiline) {
            tf.setOptions(TextField.MULTILINE);
        }
        // getTextField builds the field; if it throws an I/O or document error, the error is
        // logged and no field is added.
        try {     
            PdfFormField field = tf.getTextField();
            _writer.addAnnotation(field);    
        } catch (IOException e) {
            LogRegistry.getInstance().printStackTrace(e);
        } catch (DocumentException e) {
            LogRegistry.getInstance().printStackTrace(e);
        }
    }
    
    private void createChoice(final Rectangle position) {
        Rectangle newPosition = position.rectangle(position.getTop() - 2, position.getBottom() - 2);
        
        PdfContentByte cb = _writer.getDirectContent();
        cb.moveTo(0f, 0f);
        
        String[][] options = _model.getStyle().getCodeSet();

        // true makes the combo accept typed entries; the two-dimensional code set supplies the
        // options, and 0 is passed as the top index.
        PdfFormField radio = PdfFormField.createCombo(_writer, true, options, 0);
        radio.setWidget(newPosition, PdfAnnotation.HIGHLIGHT_INVERT);
        // This field is named by the model's XPath location, not by the name given to the
        // constructor.
        radio.setFieldName(_model.getXPathLocation());
        radio.setBorderStyle(new PdfBorderDictionary(0.1f, PdfBorderDictionary.STYLE_DASHED));
        radio.setMKBorderColor(Color.lightGray);
        // FLAGS_PRINT makes the widget show when the page is printed.
        radio.setFlags(PdfAnnotation.FLAGS_PRINT);
        if (((AbstractType)_model).isMandatoryAxis() && _model.isRequired()) {
            radio.setMKBackgroundColor(_model.getDOM().getGlobalDefinition().getSchemaRequiredFieldColor());
        }            
        _writer.addAnnotation(radio);
    }
		
    private void createCheckBox(final Rectangle position) {
        PdfContentByte cb = _writer.getDirectContent();
        cb.moveTo(0f, 0f);
        
        PdfFormField field = PdfFormField.createCheckBox(_writer);
        // Both appearances are 20 by 20 units. Off is an outlined square; On is a square filled
        // with RGB 255,128,128 and crossed by two diagonals.
        PdfAppearance tpOff = cb.createAppearance(20, 20);
        PdfAppearance tpOn = cb.createAppearance(20, 20);

        tpOff.rectangle(1, 1, 18, 18);
        tpOff.stroke();
        
        tpOn.setRGBColorFill(255, 128, 128);
        tpOn.rectangle(1, 1, 18, 18);
        tpOn.fillStroke();
        tpOn.moveTo(1, 1);
        tpOn.lineTo(19, 19);
        tpOn.moveTo(1, 19);
        tpOn.lineTo(19, 1);
        tpOn.stroke();
                
        // The widget spans 11 by 12 points at the cell's bottom-left corner, 1 point in from the
        // left edge; a cell starting at x=100, y=50 gives x 101 to 112 and y 50 to 62.
        Rectangle optimized = new Rectangle(position.getLeft() + 1, position.getBottom(), position.getLeft() + 12, position.getBottom() + 12);
        field.setWidget(optimized, PdfAnnotation.HIGHLIGHT_INVERT);
        field.setFieldName(_fieldName);        
        // Value and appearance state both start as Off, so the box begins unchecked; On names the
        // checked appearance.
        field.setValueAsName("Off");
        field.setAppearanceState("Off");
        field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "Off", tpOff);
        field.setAppearance(PdfAnnotation.APPEARANCE_NORMAL, "On", tpOn);
        field.setFlags(PdfAnnotation.FLAGS_PRINT);
        
        _writer.addAnnotation(field);
    }
    
}
