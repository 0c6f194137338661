package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.PDFDefinition;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the views of a single value: one row with the label on the left and the component the
 * subclass creates on the right.
 */
public abstract class AbstractSimpleTypeView extends AbstractView {

    /**
     * Relative widths of the label and the component column.
     */
    private static final float[] ROW_WIDTHS = {35f, 65f};

    public AbstractSimpleTypeView() {}

    /**
     * The component printed right of the label; null prints nothing.
     */
    protected abstract PdfPTable createEditorComponent();

    /**
     * Adds the label and the component as one row, when the model is printable and there is a
     * component.
     */
    protected void defaultBuild() {
        if (!isPrintable(getModel())) {
            return;
        }
        PdfPTable component = createEditorComponent();
        if (component == null) {
            return;
        }
        String labelText = getModel().isChoice() ? getStyle().getChoiceLabel() : getStyle().getLabelText();
        PdfPTable row = new PdfPTable(2);
        row.setWidthPercentage(100);
        try {
            row.setWidths(ROW_WIDTHS);
        } catch (DocumentException e) {
            LogRegistry.getInstance().error(getClass(), e.toString());
        }
        PdfPCell labelCell = new PdfPCell(new Phrase(labelText != null ? labelText : "", getLabelFont()));
        labelCell.setBorder(Rectangle.NO_BORDER);
        labelCell.setPaddingLeft(getLabelIndent());
        labelCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
        labelCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
        row.addCell(labelCell);
        PdfPCell componentCell = new PdfPCell(component);
        componentCell.setBorder(Rectangle.NO_BORDER);
        componentCell.setPadding(0);
        row.addCell(componentCell);
        addToPDFDoc(row, false);
    }

    public PdfWriter getPDFWriter() {
        return (PdfWriter) getModel().getDOM().getClientProperty("pdfWriter");
    }

    public PDFDefinition getPdfDefinition() {
        return (PDFDefinition) getModel().getDOM().getClientProperty("PDF_XUI_DEFINITION");
    }

    /**
     * For a key-ref whose style has a selection line formula: the formula evaluated on the key the
     * value refers to. Null otherwise, and when no key holds the value.
     */
    public String getReferencedKeyLineInfo(Type type) {
        if (!(type instanceof SimpleType) || !type.isKeyRef() || !type.getStyle().hasKeyRefSelectionLineInfoFE()) {
            return null;
        }
        String value = ((SimpleType) type).getValue();
        ListType keyList = ((SimpleType) type).evaluateKeyHolderList();
        if (value == null || keyList == null) {
            return null;
        }
        for (Type entry : keyList.getList()) {
            List candidates = new ArrayList();
            if (entry.isSimple()) {
                candidates.add(entry);
            } else {
                candidates.addAll(entry.getDirectChildren());
            }
            for (Object candidate : candidates) {
                if (candidate instanceof SimpleType && ((SimpleType) candidate).isKey()
                        && value.equals(((SimpleType) candidate).getValue())) {
                    FormulaExpression lineInfo = new FormulaExpression(null, type.getStyle().getKeyRefSelectionLineInfoFE());
                    lineInfo.setSource((Type) candidate);
                    try {
                        return lineInfo.evaluate(true);
                    } catch (FormulaException e) {
                        LogRegistry.getInstance().error(getClass(), e.getMessage());
                        return null;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The model's value; null when the model is not a simple type.
     */
    public String getValue() {
        return getModel() instanceof SimpleType ? ((SimpleType) getModel()).getValue() : null;
    }

    /**
     * The text printed for the value: the printing formula when the style has one, otherwise the
     * display value (enumeration labels, formatted dates). Null when there is no value.
     */
    public String getVisualValue(Type type) {
        String value = ((SimpleType) type).getValue();
        if (value == null) {
            return null;
        }
        if (type.getStyle().getPrintingFormula() != null) {
            try {
                return type.getDOM().getController().getMathEvaluator().evaluateExternal(type, type.getStyle().getPrintingFormula());
            } catch (Exception e) {
                LogRegistry.getInstance().error(getClass(), e.toString());
            }
        }
        String displayValue = type.getDisplayValue();
        return displayValue != null ? displayValue : value;
    }
}
