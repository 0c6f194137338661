package com.brirelin.pdf;

/**
 * The PDF settings of one print. The views read it from the DOM's client property
 * "PDF_XUI_DEFINITION".
 */
public class PDFDefinition {
    private final PDFGlobalDefinition _globalDefinition = new PDFGlobalDefinition();

    public PDFGlobalDefinition getGlobalDefinition() { return _globalDefinition; }
}
