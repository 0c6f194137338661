package com.brirelin.pdf;

import com.brirelin.pdf.ui.visualizers.PDFFactory;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;

/**
 * Prints a form as PDF through the PDF views.
 */
public class PDFRenderer {

    /**
     * Draws the form's current values into a new PDF. While the views are built the DOM holds the
     * iText document, the writer and the PDF definition as client properties. The views are
     * forgotten afterwards, so the next print draws the values anew.
     * @param dom the form
     * @return the bytes of the PDF
     * @throws DocumentException when the PDF cannot be written
     */
    public static ByteArrayOutputStream render(com.brirelin.core.dom.Document dom) throws DocumentException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Document document = new Document(PageSize.A4);
        PdfWriter writer = PdfWriter.getInstance(document, out);
        dom.putClientProperty(Document.class.getName(), document);
        dom.putClientProperty("pdfWriter", writer);
        dom.putClientProperty("PDF_XUI_DEFINITION", new PDFDefinition());
        try {
            document.open();
            PDFFactory.getInstance().getVisualizer(dom.getRootType());
            document.close();
        } finally {
            PDFFactory.getInstance().releaseCache(dom.getRootType());
            dom.removeClientProperty(Document.class.getName());
            dom.removeClientProperty("pdfWriter");
            dom.removeClientProperty("PDF_XUI_DEFINITION");
        }
        return out;
    }
}
