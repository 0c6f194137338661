package com.brirelin.core.dom;

import static org.junit.Assert.*;

import com.brirelin.core.error.Error;
import com.brirelin.core.error.ValidationError;
import com.brirelin.core.schema.SchemaCreationException;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleGroupList;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DOMBuilderTest {
    private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
            + "<xs:element name='order'><xs:complexType><xs:sequence>"
            + "<xs:element name='customer' type='xs:string'/>"
            + "<xs:element name='items'><xs:complexType><xs:sequence>"
            + "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
            + "<xs:element name='name' type='xs:string'/><xs:element name='quantity' type='qty'/>"
            + "</xs:sequence><xs:attribute name='code' type='xs:string'/></xs:complexType></xs:element>"
            + "</xs:sequence></xs:complexType></xs:element>"
            + "<xs:element name='payment'><xs:complexType><xs:choice>"
            + "<xs:element name='card' type='xs:string'/><xs:element name='invoice' type='xs:boolean'/>"
            + "</xs:choice></xs:complexType></xs:element>"
            + "</xs:sequence><xs:attribute name='date' type='xs:date'/></xs:complexType></xs:element>"
            + "<xs:simpleType name='qty'><xs:restriction base='xs:positiveInteger'><xs:maxExclusive value='100'/></xs:restriction></xs:simpleType>"
            + "</xs:schema>";
    private static final String XML = "<order date='2024-01-31'><customer>Ann</customer>"
            + "<items><item code='A1'><name>Pen</name><quantity>2</quantity></item></items>"
            + "<payment><card>1234</card></payment></order>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File write(String name, String content) throws Exception {
        File f = folder.newFile(name);
        Files.write(f.toPath(), content.getBytes("UTF-8"));
        return f;
    }

    @Test
    public void formFromSchemaAndInstanceIsEditedValidatedAndWrittenBack() throws Exception {
        File xsd = write("order.xsd", XSD);
        Document dom = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), write("order.xml", XML).toURI().toURL(), null, null, new Properties());
        assertEquals(String.valueOf(dom.hashCode()), dom.getDocumentID());

        // values from the instance; an id of the pages leads back to its type
        SimpleType name = (SimpleType) dom.getType("/order/items/item[1]/name");
        assertEquals("Pen", name.getValue());
        assertEquals("1234", ((SimpleType) dom.getType("/order/payment/card")).getValue());
        assertSame(dom.getType("/order/payment/card"), dom.getType("/order/payment").getChoosenType());
        String id = XPathEncoder.encode(name, dom.getType("/order/items/item"));
        assertTrue(id, id.matches("[A-Za-z0-9_]+"));
        assertSame(name, XPathEncoder.decode(dom, id + "-date").getModel());
        assertEquals("date", dom.getXPathEncoder().decode(id + "-date").getSubID());

        // a changed value reaches the listeners; a bad value is reported
        List<Object> events = new ArrayList<Object>();
        dom.getController().addPropertyChangeListener(events::add);
        dom.addDOMChangeListener(events::add);
        SimpleType quantity = (SimpleType) dom.getType("/order/items/item[1]/quantity");
        quantity.setValue("200");
        assertEquals(2, events.size());
        assertEquals("200", ((BrireLinPropertyChangeEvent) events.get(0)).getNewValue());
        assertEquals(1, dom.getErrorController().getErrorsForType(quantity).size());
        quantity.setValue("3");
        assertFalse(dom.getErrorController().hasValidationErrors());

        // a list row added; its empty required fields are reported on validation
        SimpleGroupList items = (SimpleGroupList) dom.getType("/order/items/item");
        Type row = items.addNewChild();
        assertEquals("/order/items/item[2]", row.getXPathLocation());
        dom.validate();
        List<Error> errors = new ArrayList<Error>(dom.getErrorController().getAllErrors());
        assertEquals(2, errors.size());
        assertSame(dom.getType("/order/items/item[2]/name"), errors.get(0).getErrorHolder());
        assertTrue(((ValidationError) errors.get(0)).isCausedByRequired());

        // undo takes the row back (and its errors), redo brings it again
        dom.getUndoManager().undo();
        assertEquals(1, ((ListType) items).size());
        assertTrue(row.isReleased());
        assertFalse(dom.getErrorController().hasValidationErrors());
        dom.getUndoManager().redo();
        assertSame(row, items.get(1));

        // the XML written back holds the current values
        String xml = dom.serialize();
        assertTrue(xml, xml.contains("<order date=\"2024-01-31\">"));
        assertTrue(xml, xml.contains("<item code=\"A1\">"));
        assertTrue(xml, xml.contains("<quantity>3</quantity>"));
        assertTrue(xml, xml.contains("<card>1234</card>"));
        assertFalse(xml, xml.contains("invoice"));
        Document again = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), new StringReader(xml), null, null, new Properties());
        assertEquals(2, ((ListType) again.getType("/order/items/item")).size());
    }

    @Test
    public void missingOrBadFilesGiveTheCallersExceptions() throws Exception {
        File xsd = write("order.xsd", XSD);
        try {
            DOMBuilder.getInstance().build(null, new File(folder.getRoot(), "none.xsd").toURI().toURL(), (java.net.URL) null, null, null, null);
            fail();
        } catch (SchemaCreationException e) {
            assertTrue(e.getMessage().contains("none.xsd"));
        }
        try {
            DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), new StringReader("<order><customer>"), null, null, null);
            fail();
        } catch (DocumentCreationException e) {
            assertNotNull(e.getMessage());
        }
        // no instance: a new form with the required structure
        Document empty = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), (java.net.URL) null, null, null, null);
        assertEquals(1, ((ListType) empty.getType("/order/items/item")).size());
        assertNull(empty.getType("/order/payment").getChoosenType());
    }

    @Test
    public void recursiveTypeEndsAndIsBuiltForItsData() throws Exception {
        File xsd = write("tree.xsd", "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
                + "<xs:element name='node' type='Node'/><xs:complexType name='Node'><xs:sequence>"
                + "<xs:element name='label' type='xs:string'/><xs:element name='child' type='Node' minOccurs='0'/>"
                + "<xs:element name='part' type='Node' minOccurs='0' maxOccurs='unbounded'/>"
                + "</xs:sequence></xs:complexType></xs:schema>");
        Document dom = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(),
                new StringReader("<node><label>a</label><child><label>b</label></child><part><label>c</label><part><label>d</label></part></part></node>"), null, null, null);
        assertEquals("d", ((SimpleType) dom.getType("/node/part[1]/part[1]/label")).getValue());
        assertEquals(0, ((ListType) dom.getType("/node/part[1]/part[1]/part")).size());
        AbstractCompositeType child = (AbstractCompositeType) dom.getType("/node/child");
        assertTrue(child.isRecursion());
        assertTrue(child.hasRecursionBeenBuilt());
        assertEquals("b", ((SimpleType) dom.getType("/node/child/label")).getValue());
        AbstractCompositeType grandChild = (AbstractCompositeType) dom.getType("/node/child/child");
        assertFalse(grandChild.hasRecursionBeenBuilt());
        assertEquals(0, grandChild.getDirectChildrenSize());
        assertTrue(dom.serialize().contains("<child>"));
    }
}
