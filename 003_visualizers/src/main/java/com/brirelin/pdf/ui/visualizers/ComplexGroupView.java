package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ComplexGroup;
import com.brirelin.core.type.Type;
import com.brirelin.pdf.PDFStyleDefinition;
import com.lowagie.text.DocumentException;

/**
 * PDF view of a group: its caption, then its children, laid out by the style's table layout or
 * one after another, then for a choice the chosen alternative.
 */
public class ComplexGroupView extends AbstractView {

    /**
     * How far the children of a captioned group are indented.
     */
    private static final int INDENT_STEP = 10;

    public ComplexGroupView(ComplexGroup model) {
        this((Type) model);
    }

    protected ComplexGroupView(Type model) {
        setModel(model);
    }

    protected void defaultBuild() {
        Type model = getModel();
        if (!isPrintable(model)) {
            return;
        }
        int labelIndent = getLabelIndent();
        int captionIndent = getCaptionIndent();
        if (!model.isRoot() && !getStyle().isCaptionOccurrenceNever()) {
            addCaption();
            labelIndent += INDENT_STEP;
            captionIndent += INDENT_STEP;
        }

        PDFStyleDefinition pdfStyle = new PDFStyleDefinition(getStyle());
        if (pdfStyle.getTableLayoutInfo() != null) {
            try {
                addToPDFDoc(new TableLayoutView(pdfStyle, model).getPdfTable(), false);
            } catch (DocumentException e) {
                LogRegistry.getInstance().error(getClass(), "Error while building the layout table: " + e.toString());
            }
        } else {
            for (Type child : model.getAllRepresentableTypes()) {
                appendChild(child, labelIndent, captionIndent);
            }
        }

        if (model.isChoice()) {
            new SimpleChoiceView(model);
            if (model.getChoosenType() != null) {
                appendChild(model.getChoosenType(), labelIndent, captionIndent);
            }
        }
    }

    /**
     * Passes indents and font sizes down to the child, then prints it through its own view.
     */
    private void appendChild(Type child, int labelIndent, int captionIndent) {
        setIndents(child, labelIndent, captionIndent);
        child.getStyle().setPDFCaptionFontSize(getCaptionFontSize());
        child.getStyle().setPDFLabelFontSize(getLabelFontSize());
        child.getStyle().setPDFComponentFontSize(getComponentFontSize());
        PDFFactory.getInstance().getVisualizer(child);
    }
}
