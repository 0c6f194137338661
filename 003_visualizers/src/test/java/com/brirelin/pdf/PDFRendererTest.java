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
            + "<xs:element name='payment'><xs:complexType><xs:choice>"
            + "<xs:element name='card' type='xs:string'/><xs:element name='invoice' type='xs:boolean'/>"
            + "</xs:choice></xs:complexType></xs:element>"
            + "<xs:element name='secret' type='xs:string'/>"
            + "</xs:sequence></xs:complexType></xs:element></xs:schema>";
    private static final String XML = "<order><customer>Ann Smith</customer><address><city>Springfield</city></address>"
            + "<item><product>Lawnmower</product><quantity>3</quantity></item>"
            + "<item><product>Baby Monitor</product><quantity>7</quantity></item>"
            + "<payment><card>4711</card></payment><secret>hidden</secret></order>";
    private static final String XUI = "<xui><entry xpath='/order/customer' label='Customer'/>"
            + "<entry xpath='/order/address' label='Delivery address'/>"
            + "<entry xpath='/order/secret' label='Secret' printable='never'/></xui>";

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

    // W12: the PDF holds the labels and current values of fields, groups, list rows and the chosen
    // alternative, but no field the XUI never prints; a second print after an edit shows the new
    // value
    @Test
    public void printsLabelsAndCurrentValues() throws Exception {
        File xsd = folder.newFile("order.xsd");
        Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
        File xml = folder.newFile("order.xml");
        Files.write(xml.toPath(), XML.getBytes("UTF-8"));
        File xui = folder.newFile("order.xui");
        Files.write(xui.toPath(), XUI.getBytes("UTF-8"));
        Document dom = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), xml.toURI().toURL(), xui.toURI().toURL(), null, new Properties());

        String text = text(dom);
        for (String expected : new String[] {"Customer Ann Smith", "Delivery address", "city Springfield",
                "product quantity", "1 Lawnmower 3", "2 Baby Monitor 7", "card 4711"}) {
            assertTrue(expected + " in " + text, text.contains(expected));
        }
        // only the chosen alternative, nothing that must never print
        assertFalse(text, text.contains("invoice"));
        assertFalse(text, text.contains("Secret") || text.contains("hidden"));

        ((SimpleType) dom.getType("/order/customer")).setValue("Bob Jones");
        text = text(dom);
        assertTrue(text, text.contains("Bob Jones"));
        assertFalse(text, text.contains("Ann Smith"));
    }
}
