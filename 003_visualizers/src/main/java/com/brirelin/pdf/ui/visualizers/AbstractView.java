package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.pdf.PDFGlobalDefinition;
import java.util.*;

public abstract class AbstractView implements Visualizer {
    public AbstractView() {}
    public void addCaption() { }
    public void addToPDFDoc(com.lowagie.text.pdf.PdfPTable p0, boolean p1) { }
    public com.lowagie.text.Font getCaptionFont() { return null; }
    public int getCaptionFontSize() { return 0; }
    public int getCaptionIndent() { return 0; }
    public String getCaptionLabelText() { return null; }
    public com.lowagie.text.Font getComponentFont() { return null; }
    public int getComponentFontSize() { return 0; }
    public com.lowagie.text.Document getDocument() { return null; }
    public PDFGlobalDefinition getGlobalPDFDefinition() { return null; }
    public com.lowagie.text.pdf.PdfPCell getImageCell(String p0, int p1, int p2) { return null; }
    public com.lowagie.text.Font getLabelFont() { return null; }
    public int getLabelFontSize() { return 0; }
    public int getLabelIndent() { return 0; }
    public boolean isPrintable(Type p0) { return false; }
    public void setIndents(Type p0, int p1, int p2) { }
    public void build() { }
    public Type getContext() { return null; }
    public Visualizer getImplementation() { return null; }
    public Type getModel() { return null; }
    public Visualizer getParentVisualizer() { return null; }
    public StyleDefinition getStyle() { return null; }
    public boolean isViewReleased() { return false; }
    public void populateModel() { }
    public void populateView() { }
    public void setContext(Type p0) { }
    public void setModel(Type p0) { }
}
