/*
 * Renders a boolean simple type in one of three ways: as a check box image, as an interactive
 * check box, or as a marker image followed by localized true or false text. createEditorComponent
 * reads the value text. With a value present, the style's check-box flag chooses between check box
 * output and the marker-and-text table. With no value, output is produced only when the global
 * definition shows empty content. Interactive check boxes are empty cells whose
 * SimpleInteractiveFormElement event adds a form field at layout time, using the writer and
 * document from the superclass. The result is a full-width one-column table, or null when nothing
 * is printed.
 */
package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.SimpleType;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

public class SimpleTypeBooleanView extends AbstractSimpleTypeView {

    public SimpleTypeBooleanView(final SimpleType simpleType) {
        // The model is held by the superclass through setModel, and this constructor does not
        // build anything.
        setModel(simpleType);
    }
    

    protected PdfPTable createEditorComponent() {
        String value = getValue();
        
        if (value != null) {
            
            boolean asCheckBox = getStyle().isBooleanViewCheckBox();
            
            Font componentFont = getComponentFont();
            float fontSize = componentFont.getSize();            
            
            String booleanText = null;
            // Only the exact string "false" selects the false label. Any other value uses the true
            // label, so "FALSE" prints the true text here, even though the checks below ignore
            // case.
            if (value.equals("false")) {
                booleanText = getStyle().getFalseNLS();
            } else {
                booleanText = getStyle().getTrueNLS();
            }
            
            // A printing formula on the model's style replaces the label; if evaluation throws,
            // the label picked above is kept.
            if (getModel().getStyle().getPrintingFormula() != null) {
                try {
                    booleanText = getModel().getDOM().getController().getMathEvaluator().evaluateExternal(getModel(), getModel().getStyle().getPrintingFormula());
                } catch (Exception e) {
                }
            }            
            
            PdfPTable indentTable = new PdfPTable(1);
            indentTable.setWidthPercentage(100);
            
            if (asCheckBox) {
                
                // An interactive check box is used only for a false value (in any case), and only
                // when empty content is shown and interactive elements are on; any other value
                // prints as an image.
                if (getGlobalPDFDefinition().showEmptyContent() && value.equalsIgnoreCase("false") && getGlobalPDFDefinition().useInteractiveElements()) {
                    createInteractiveCheckBox(indentTable);
                } else {
                    createCheckBox(value, indentTable);
                }
                
            } else {
                
                // The marker-and-text pair sits in two columns; the widths 0.0001 and 99 go to
                // setTotalWidth, and any exception there leaves the default widths.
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
                
                PdfPCell imageCell = null;                
                
                String imageName = "com/brirelin/pdf/images/files/radioButtonSelected_20x20.gif";
                // The marker is sized from the font: an 8-point font gives an 8 by 8 image and
                // puts the text 9.6 points (8 × 1.2) to its right.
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
                
                imageCell = getImageCell(imageName, height, width);

                imageCell.setBorder(Rectangle.NO_BORDER);
                imageCell.setPadding(0);
                // The image is pushed down by an extra sixth of the font size compared with the
                // text, such as 2 points for a 12-point font.
                imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent() + fontSize / 6f);
                imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
                imageCell.setVerticalAlignment(Element.ALIGN_TOP);
                pdfTable.addCell(imageCell);                
                
                PdfPCell cell = new PdfPCell(new Phrase(booleanText, getComponentFont()));
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setPadding(0);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setPaddingLeft(paddingLeft);
                cell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
                cell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
                pdfTable.addCell(cell);
                
                // The wrapping cell moves the pair 2 points to the right inside the full-width
                // table.
                PdfPCell indentCell = new PdfPCell(pdfTable);
                indentCell.setBorder(Rectangle.NO_BORDER);
                indentCell.setPadding(0);
                indentCell.setPaddingLeft(2);
                indentTable.addCell(indentCell);
            }
            return indentTable;
        } else {
            // A missing value prints only when empty content is shown: as a fillable check box if
            // interactive elements are on, otherwise as an unchecked image.
            if (getGlobalPDFDefinition().showEmptyContent()) {
                PdfPTable indentTable = new PdfPTable(1);
                indentTable.setWidthPercentage(100);
                
                if (getGlobalPDFDefinition().useInteractiveElements()) {
                    createInteractiveCheckBox(indentTable);
                } else {
                    createCheckBox(value, indentTable);
                }                
                
                return indentTable;
            }             
        }
        return null;
    }

	/**
	 * A null value counts as false. Only "true" in any case picks the selected image, and both
	 * images are 14 by 14. If any exception occurs, it is logged and indentTable gets no cell.
	 */
	private void createCheckBox(String value, PdfPTable indentTable) {
		try {            
		    PdfPCell imageCell = null;
		    if (value == null) {
		        value = "false";
		    }
		    
		    if (value.equalsIgnoreCase("true")) {
		        imageCell = getImageCell("com/brirelin/pdf/images/files/checkBoxSelected_20x20.gif", 14, 14);
		    } else {
		        imageCell = getImageCell("com/brirelin/pdf/images/files/checkBoxUnselected_20x20.gif", 14, 14);
		    }   
		    
		    PdfPTable pdfTable = new PdfPTable(1);
		    pdfTable.getDefaultCell().setPadding(0);
		    pdfTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

		    imageCell.setVerticalAlignment(Element.ALIGN_TOP);
		    imageCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
		    imageCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
		    imageCell.setBorder(Rectangle.NO_BORDER);
		    pdfTable.addCell(imageCell);
		    
		    PdfPCell indentCell = new PdfPCell(pdfTable);
		    indentCell.setBorder(Rectangle.NO_BORDER);
		    indentCell.setPadding(0);
		    indentCell.setPaddingLeft(0);
		    indentTable.addCell(indentCell);
		    
		} catch (Exception ex) {
		    LogRegistry.getInstance().error(this.getClass(), ex.toString() + " while creating editor component");
		}
	}

	/**
	 * The cell has no content of its own. Its event adds the form field once the cell is laid out,
	 * named by the model's XPath location, and the model must be a SimpleType for the cast.
	 */
	private void createInteractiveCheckBox(PdfPTable indentTable) {
		PdfWriter writer = getPDFWriter();

		PdfPCell bottomLineCell = new PdfPCell();
		bottomLineCell.setBorder(Rectangle.NO_BORDER);
		bottomLineCell.setVerticalAlignment(Element.ALIGN_TOP);
		bottomLineCell.setPaddingTop(getGlobalPDFDefinition().getVerticalTopIndent());
		bottomLineCell.setPaddingBottom(getGlobalPDFDefinition().getVerticalBottomIndent());
		bottomLineCell.setCellEvent(new SimpleInteractiveFormElement((SimpleType) getModel(), getDocument(), writer, getModel().getXPathLocation()));
		indentTable.addCell(bottomLineCell);
	}
}
