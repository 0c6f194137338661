package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.pdf.PDFDefinition;
import com.brirelin.pdf.PDFGlobalDefinition;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.net.URL;

/**
 * Base of the PDF views. A view writes its part of the form to the iText document of the DOM when
 * it is built; the document, the writer and the PDF definition are client properties of the DOM.
 */
public abstract class AbstractView implements Visualizer {

    private static final String LABEL_INDENT = "PDF_LABEL_INDENT";
    private static final String CAPTION_INDENT = "PDF_CAPTION_INDENT";

    private Type _model;
    private Type _context;
    private boolean _released;

    public AbstractView() {}

    protected abstract void defaultBuild();

    /**
     * Adds the caption of the model: its title over a bottom rule, indented by the caption indent.
     * Nothing is added when the model has no caption text.
     */
    public void addCaption() {
        String captionText = getCaptionLabelText();
        if (captionText == null) {
            return;
        }
        PdfPTable captionHolderTable = new PdfPTable(1);
        PdfPCell captionTitleCell = new PdfPCell(new Phrase(captionText, getCaptionFont()));
        captionTitleCell.setPadding(0);
        captionTitleCell.setPaddingBottom(4);
        captionTitleCell.setBorderWidth(1);
        captionTitleCell.setBorder(Rectangle.BOTTOM);
        captionHolderTable.addCell(captionTitleCell);
        PdfPCell captionIndentCell = new PdfPCell(captionHolderTable);
        captionIndentCell.setBorder(Rectangle.NO_BORDER);
        captionIndentCell.setPaddingTop(getGlobalPDFDefinition().getSeparatorIndentTop());
        captionIndentCell.setPaddingBottom(getGlobalPDFDefinition().getSeparatorIndentBottom());
        captionIndentCell.setPaddingLeft(getCaptionIndent());
        captionIndentCell.setPaddingRight(0);
        PdfPTable captionTable = new PdfPTable(1);
        captionTable.setWidthPercentage(100);
        captionTable.addCell(captionIndentCell);
        addToPDFDoc(captionTable, false);
    }

    /**
     * Adds the element to the PDF document, on a new page if newPage is set. A null element adds
     * nothing; a failure is logged.
     */
    public void addToPDFDoc(Element element, boolean newPage) {
        if (element == null) {
            return;
        }
        try {
            if (newPage) {
                getDocument().newPage();
            }
            getDocument().add(element);
        } catch (DocumentException e) {
            LogRegistry.getInstance().error(getClass(), "Error while adding component to document: " + e.toString());
        }
    }

    public Font getCaptionFont() {
        Font font = getComponentFont();
        font.setSize(getCaptionFontSize());
        font.setStyle(Font.BOLD);
        return font;
    }

    /**
     * Captions are two points larger than the component font.
     */
    public int getCaptionFontSize() {
        return getComponentFontSize() + 2;
    }

    public int getCaptionIndent() {
        return getIndent(CAPTION_INDENT);
    }

    /**
     * The caption title of the model, or its label when it has no caption title.
     */
    public String getCaptionLabelText() {
        String text = getStyle().getCaptionTitleLabel();
        if (text == null) {
            text = getStyle().getLabelText();
        }
        return text;
    }

    /**
     * A new Font on every call, built from the global component font settings.
     */
    public Font getComponentFont() {
        PDFGlobalDefinition global = getGlobalPDFDefinition();
        Font font = new Font();
        font.setFamily(global.getComponentFontName());
        font.setSize(getComponentFontSize());
        font.setStyle(global.getComponentFontType());
        font.setColor(global.getComponentFontColor());
        return font;
    }

    public int getComponentFontSize() {
        return (int) getGlobalPDFDefinition().getComponentFontSize();
    }

    public com.lowagie.text.Document getDocument() {
        return ((PDFFactory) PDFFactory.getInstance()).getDocument(getModel().getDOM());
    }

    public PDFGlobalDefinition getGlobalPDFDefinition() {
        return ((PDFDefinition) getModel().getDOM().getClientProperty("PDF_XUI_DEFINITION")).getGlobalDefinition();
    }

    /**
     * A cell holding the image found on the classpath, scaled to width x height unless both are
     * -1. An image that cannot be loaded gives an empty cell.
     */
    public PdfPCell getImageCell(String classpathLocation, int height, int width) {
        try {
            URL url = AbstractView.class.getClassLoader().getResource(classpathLocation);
            Image image = Image.getInstance(url);
            if (height != -1 && width != -1) {
                image.scaleAbsolute(width, height);
            }
            return new PdfPCell(image, false);
        } catch (Exception e) {
            LogRegistry.getInstance().error(getClass(), "Image " + classpathLocation + " not loaded: " + e.toString());
            return new PdfPCell();
        }
    }

    public Font getLabelFont() {
        Font font = getComponentFont();
        font.setSize(getLabelFontSize());
        return font;
    }

    public int getLabelFontSize() {
        return getComponentFontSize();
    }

    public int getLabelIndent() {
        return getIndent(LABEL_INDENT);
    }

    /**
     * A type prints unless its style says "never" or it is hidden at runtime while empty content is
     * not shown.
     */
    public boolean isPrintable(Type type) {
        if (type == null || "never".equals(type.getStyle().getPrintable())) {
            return false;
        }
        return type.getStyle().isVisibleAtRuntime() || getGlobalPDFDefinition().showEmptyContent();
    }

    /**
     * Stores the indents the view of the type will use.
     */
    public void setIndents(Type type, int labelIndent, int captionIndent) {
        type.putClientProperty(LABEL_INDENT, Integer.valueOf(labelIndent));
        type.putClientProperty(CAPTION_INDENT, Integer.valueOf(captionIndent));
    }

    public void release() {
        _model = null;
        _context = null;
        _released = true;
    }

    private int getIndent(String key) {
        Integer indent = (Integer) getModel().getClientProperty(key);
        return indent != null ? indent.intValue() : 0;
    }

    public void build() {
        defaultBuild();
    }

    public Type getContext() { return _context; }

    public Visualizer getImplementation() { return this; }

    public Type getModel() { return _model; }

    public Visualizer getParentVisualizer() { return null; }

    public StyleDefinition getStyle() { return getModel().getStyle(); }

    public boolean isViewReleased() { return _released; }

    /**
     * A PDF view only prints; there is nothing to write back.
     */
    public void populateModel() { }

    /**
     * The view is printed once when it is built.
     */
    public void populateView() { }

    public void setContext(Type context) { _context = context; }

    public void setModel(Type model) { _model = model; }
}
