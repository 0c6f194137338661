package com.brirelin.html.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.brirelin.core.dom.DOMBuilder;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.SimpleType;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.DOMActionController;
import com.brirelin.html.servlet.DefaultDOMHandler;
import com.brirelin.html.servlet.ResultObject;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The default controller on a form built by the engine, as DOMHandler creates it. */
public class DefaultDOMActionControllerTest {
	private static final String XSD = "<xs:schema xmlns:xs='http://www.w3.org/2001/XMLSchema'>"
			+ "<xs:element name='order'><xs:complexType><xs:sequence>"
			+ "<xs:element name='customer' type='xs:string'/>"
			+ "<xs:element name='items'><xs:complexType><xs:sequence>"
			+ "<xs:element name='item' maxOccurs='unbounded'><xs:complexType><xs:sequence>"
			+ "<xs:element name='name' type='xs:string'/><xs:element name='quantity' type='xs:positiveInteger'/>"
			+ "</xs:sequence><xs:attribute name='code' type='xs:string'/></xs:complexType></xs:element>"
			+ "</xs:sequence></xs:complexType></xs:element>"
			+ "</xs:sequence></xs:complexType></xs:element></xs:schema>";
	private static final String XML = "<order><customer>Ann</customer><items>"
			+ "<item code='A1'><name>Pen; \"blue\"</name><quantity>2</quantity></item>"
			+ "<item code='B2'><name>Ink</name><quantity>5</quantity></item></items></order>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Document dom;
	private DOMActionController controller;

	@Before
	public void buildForm() throws Exception {
		File xsd = folder.newFile("order.xsd");
		Files.write(xsd.toPath(), XSD.getBytes("UTF-8"));
		dom = DOMBuilder.getInstance().build(null, xsd.toURI().toURL(), new StringReader(XML), null, null, new Properties());
		controller = new DefaultDOMHandler(null, null, null, dom).getActionController();
	}

	@Test
	public void validateAndSaveW7W8() {
		assertSame(dom, ((DefaultDOMActionController) controller).getDOM());
		ResultObject valid = controller.performUserAction(null, null, DOMActionController.VALIDATE);
		assertEquals(ResultObject.OK, valid.getStatusCategory());
		String xml = (String) controller.performUserAction(null, null, DOMActionController.SAVE_XML).getObject();
		assertTrue(xml, xml.contains("<customer>Ann</customer>") && xml.contains("<item code=\"B2\">"));

		// an invalid value: errors instead of the saved XML; save as still gives the instance
		((SimpleType) dom.getType("/order/items/item[2]/quantity")).setValue("none");
		assertEquals(ResultObject.ERROR, controller.performUserAction(null, null, DOMActionController.VALIDATE).getStatusCategory());
		ResultObject notSaved = controller.performUserAction(null, null, DOMActionController.SAVE_XML);
		assertNull(notSaved.getObject());
		assertEquals(ResultObject.ERROR, notSaved.getStatusCategory());
		xml = (String) controller.performUserAction(null, null, DOMActionController.SAVE_XML_AS).getObject();
		assertTrue(xml, xml.contains("<quantity>none</quantity>"));
	}

	@Test
	public void defaultButtonsW9() {
		String[][] controls = controller.getHTMLButtonControls(null, null);
		assertEquals(1, controls.length);
		assertNull(controls[0][0]);
		for (String action : new String[] {"validate", "saveXML", "saveXMLAs", "printPDF", "printCSV"}) {
			assertTrue(controls[0][1], controls[0][1].contains("id=\"wfb_" + dom.getDocumentID() + "_" + action + "\" name=\"" + action
					+ "\" type=\"button\" onclick=\"performUserAction('" + action + "',false);\""));
		}
	}

	@Test
	public void printCsvOfTheFirstListW13() {
		String csv = (String) controller.performUserAction(null, null, DOMActionController.PRINT_CSV).getObject();
		assertEquals("name;quantity;code\r\n\"Pen; \"\"blue\"\"\";2;A1\r\nInk;5;B2\r\n", csv);
		// the adapter sends it as CSV download
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {HttpServletRequest.class},
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "performUserAction".equals(args[0]) ? "printCSV" : null);
		assertEquals("text/comma-separated-values", BrireLinServletAdapter.getMimeType(request));
	}

	@Test
	public void statusBarMessageIsAddedToTheResult() {
		ResultObject result = new ResultObject("saved", "<p>ok</p>");
		result.setStatusCategory(ResultObject.INFO);
		result.setResultActions("&action=uiAction&xpath=x&function=setValue&param=1");
		String text = (String) DefaultDOMActionController.setClientStatusBarMessage(null, null, result, null, null, null, true).getObject();
		assertTrue(text, text.startsWith("<p>ok</p>&action=uiAction&xpath=x&function=setValue&param=1<!--BrireLinActions>"));
		assertTrue(text, text.contains("function=setStatusBarMessage&param=info_16x16.gif_;_info_;_saved_;_"));
		assertTrue(text, text.endsWith("<BrireLinActions-->"));
		assertFalse(text.contains("null"));
	}
}
