/*
 * Renders a choice model into the PDF as text taken from the alternative that was chosen. The
 * constructor stores the model and builds at once. When the model is printable, defaultBuild
 * either adds the header-style table from createEditorComponent directly or hands the build to the
 * superclass. createEditorComponent picks the text from the chosen type, lets a printing formula
 * override it, and wraps it in one of two layouts: an underlined caption table, or a marker image
 * beside the text. Header style comes from printChoiceAsHeader, where a per-model style setting
 * takes priority over the global PDF definition.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

public class SimpleChoiceView extends AbstractSimpleTypeView {

    /**
     * The choice model, set by the constructor and cleared by release; getModel returns this
     * field, so it is null after release.
     */
    private Type _choiceType;

    public SimpleChoiceView(final Type choiceType) {
        _choiceType = choiceType;
        // Building runs during construction, so _choiceType must already be assigned here, because
        // defaultBuild and createEditorComponent read it through getModel.
        defaultBuild();
    }
    
    public Type getModel() {
        return _choiceType;
    }

    protected void defaultBuild() {
        // A model that is not printable adds nothing to the PDF.
        if (isPrintable(getModel())) {
        	if (printChoiceAsHeader()) {
        		addToPDFDoc(createEditorComponent(), false);
        	} else {
        		super.defaultBuild();
        	}
        }
    }   
    
    protected PdfPTable createEditorComponent() {
        // choiceText stays null, and the method then returns null, when there is no model, no
        // chosen type, or the chosen type's style has no label choice text.
        String choiceText = null;
        if (_choiceType != null) {
            Type selectedType = _choiceType.getChoosenType();
            if (selectedType != null) {
                choiceText = selectedType.getStyle().getLabelChoiceText();
	            if (choiceText!=null) {
		            // The label text is only a default. A simple chosen type switches to its
		            // referenced key line info when that is non-null. A complex chosen type that
		            // is not a key reference uses its display value, unless the global definition
		            // expands choices.
		            if (selectedType.isSimple()) {
		                String referencedKeyLineInfo = getReferencedKeyLineInfo(selectedType);
		                if (referencedKeyLineInfo != null) {
		                    choiceText = referencedKeyLineInfo;
		                }   
		            } else {
		                if (!selectedType.isKeyRef() && !getGlobalPDFDefinition().isExpandChoices()) {
		                    choiceText = selectedType.getDisplayValue();
		                }               
		            }                   
	            }
            }
        }
        
        if (choiceText != null) {
            
            // A printing formula on the choice model's own style replaces the text picked above;
            // if evaluation throws, the earlier text is kept.
            if (getModel().getStyle().getPrintingFormula() != null) {
                try {
                    choiceText = getModel().getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), getModel().getStyle().getPrintingFormula());
                } catch (Exception e) {
                }
            }
            
            if (printChoiceAsHeader()) {
                String captionText = getCaptionLabelText();
                // For example, caption "Payment" and choice "Card" give "Payment - Card".
                choiceText = captionText + " - " + choiceText;
                Font captionFont = getCaptionFont();
                int captionIndent = getCaptionIndent();
                int separatorIndentTop = getGlobalPDFDefinition().getSeparatorIndentTop();
                int separatorIndentBottom = getGlobalPDFDefinition().getSeparatorIndentBottom();
                // The inner one-column table holds the text with only a 1-point bottom border,
                // which acts as an underline, and 4 points of space under the text. The outer
                // full-width table's cell adds the separator spacing above and below, plus the
                // caption indent on the left.
                PdfPTable captionHolderTable = new PdfPTable(1);
                PdfPCell captionTitleCell = new PdfPCell(new Phrase(choiceText, captionFont));
                captionTitleCell.setPadding(0);
                captionTitleCell.setPaddingBottom(4);
                captionTitleCell.setBorderWidth(1);
                captionTitleCell.setBorder(Rectangle.BOTTOM);
                captionHolderTable.addCell(captionTitleCell);
                PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
                captionIndentCell.setBorder(Rectangle.NO_BORDER);
                captionIndentCell.setPaddingTop(separatorIndentTop);
                captionIndentCell.setPaddingBottom(separatorIndentBottom);
                captionIndentCell.setPaddingLeft(captionIndent);
                captionIndentCell.setPaddingRight(0);
                PdfPTable captionTable = new PdfPTable(1);
                captionTable.setWidthPercentage(100);
                captionTable.addCell(captionIndentCell);
                return captionTable;
            } else {
                Font componentFont = getComponentFont();
                float fontSize = componentFont.getSize();
                
                // Two columns hold the marker image and the text; the widths 0.0001 and 99 go to
                // setTotalWidth, and any exception there leaves the table's default widths.
                PdfPTable pdfTable = new PdfPTable(2);
                float[] widths = new float[2];
                widths[0] = 0.0001f;
                widths[1] = 99f;
                try {
                    pdfTable.setTotalWidth(widths);
                } catch (Exception e) {
                }
                
                pdfTable.getDefaultCell().setPadding(0);
                pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                
                
                String imageName = "com/brirelin/pdf/images/files/radioButtonSelected_20x20.gif";
                // The marker is sized from the font: a 10-point font gives a 10 by 10 image and
                // puts the text 12 points (10 × 1.2) to its right.
                int height = (int) fontSize;
                int width = (int) fontSize;
                float paddingLeft = fontSize * 1.2f;
                
                // With radio buttons turned off, a different image with sizes of -1 is used and
                // the text gets no left padding.
                if (!getGlobalPDFDefinition().showRadioButton()) {
                    imageName = "com/brirelin/core/images/files/transp.gif";
                    height = -1;
                    width = -1;
                    paddingLeft = 0;
                }
                
                PdfPCell imageCell = getImageCell(imageName, height, width);
                imageCell.setBorder(Rectangle.NO_BORDER);
                imageCell.setPadding(0);
                // The image is pushed down by an extra sixth of the font size compared with the
                // text, about 1.67 points for a 10-point font.
                imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent() + fontSize / 6f);
                imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
                imageCell.setVerticalAlignment(Element.ALIGN_TOP);
                pdfTable.addCell(imageCell);
                PdfPCell cell = new PdfPCell(new Phrase(choiceText, getComponentFont()));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setPadding(0);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingLeft(paddingLeft);
                cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
                cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
                pdfTable.addCell(cell);	

                // The outer full-width table only moves the image-and-text pair 2 points to the
                // right.
                PdfPTable indentTable = new PdfPTable(1);
                indentTable.setWidthPercentage(100);
                PdfPCell indentCell = new PdfPCell(pdfTable);
                indentCell.setBorder(Rectangle.NO_BORDER);
                indentCell.setPadding(0);
                indentCell.setPaddingLeft(2);
                indentTable.addCell(indentCell);
                return indentTable;
            }
        }
        return null;
    }   	
    
	/**
	 * A non-null per-model style value is used; only when it is null does the global definition
	 * decide.
	 */
	private boolean printChoiceAsHeader() {
        Boolean printChoiceAsHeader = getModel().getStyle().printChoiceAsHeader();
        if (printChoiceAsHeader == null) {
        	return getGlobalPDFDefinition().isPrintChoiceAsHeader();
        } 
        return printChoiceAsHeader;
    }
    
    /**
     * The superclass is released first, then the model is dropped.
     */
    public void release() {
        super.release();
        _choiceType = null;
    }
}
