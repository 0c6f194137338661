package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.pdf.PDFDefinition;
import java.util.*;

public abstract class AbstractSimpleTypeView extends AbstractView {
    public AbstractSimpleTypeView() {}
    protected void defaultBuild() { }
    public com.lowagie.text.pdf.PdfWriter getPDFWriter() { return null; }
    public PDFDefinition getPdfDefinition() { return null; }
    public String getReferencedKeyLineInfo(Type p0) { return null; }
    public String getValue() { return null; }
    public String getVisualValue(Type p0) { return null; }
    public void release() { }
}
