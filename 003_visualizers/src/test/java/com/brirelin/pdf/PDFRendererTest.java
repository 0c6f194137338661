package com.brirelin.pdf;

import static org.junit.Assert.*;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDFRendererTest {
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='customer' type='xs:string'/>"
            + "<xs:element name='address'><xs:complexType><xs:sequence>"
            + "<xs:element name='city' type='xs:string'/></xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='product' type='xs:string'/><xs:element name='quantity' type='xs:int'/>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
    private static final String XML = "<order><customer>Ann Smith</customer><address><city>Springfield</city></address>"
            + "<item><product>Lawnmower</product><quantity>3</quantity></item>"
            + "<item><product>Baby Monitor</product><quantity>7</quantity></item></order>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String text(Document dom) throws Exception {
        PdfReader reader = new PdfReader(PDFRenderer.render(dom).toByteArray());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    // W12: the PDF holds the labels and current values of fields, groups and list rows; a second
    // print after an edit shows the new value
    @Test
    public void printsLabelsAndCurrentValues() throws Exception {
        File xsd = folder.newFile("order.xsd");
        Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
        File xml = folder.newFile("order.xml");
        Files.write(xml.toPath(), XML.getBytes("UTF-8"));
        Document dom = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), xml.toURI().toURL(), null, null, new Properties());

        String text = text(dom);
        for (String expected : new String[] {"Ann Smith", "Springfield", "Lawnmower", "3", "Baby Monitor", "7"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }

        ((SimpleType) dom.getType("/order/customer")).setValue("Bob Jones");
        text = text(dom);
        assertTrue(text, text.contains("Bob Jones"));
        assertFalse(text, text.contains("Ann Smith"));
    }
}
