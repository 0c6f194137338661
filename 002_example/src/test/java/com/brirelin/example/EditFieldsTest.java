/*
 * Drives the example purchase order over HTTP as the client script does, posting actions against
 * one form held in the server session and checking the text answers. Each test opens a fresh form,
 * reads its domId and the generated JID ids from the page with regular expressions, then posts
 * actions naming those ids. Field errors come back as id_;_error_;_message fragments, so
 * assertions search for that shape. Later steps in a test rely on the document state that earlier
 * posts left behind.
 */
package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.html.servlet.DOMRepresentationUnit;

import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Editing the example purchase order as the client script does: change fields, pick a choice,
 * validate, save, buttons, rules and the debug helpers.
 */
public class EditFieldsTest extends WebappTestBase {

	/** The id of the field drawn with the value (input value="..", or a textarea's text). */
	private static String field(String page, String value) {
		// Matches either an element whose value attribute equals value, or one whose text directly
		// follows its tag, as a textarea does; value is quoted so its spaces, dots or commas are
		// taken literally. The first match in page order wins.
		Matcher m = Pattern.compile("id=\"(JID\\d+)\"[^>]*(value=\"" + Pattern.quote(value) + "\"|>" + Pattern.quote(value) + "<)").matcher(page);
		assertTrue("no field with " + value, m.find());
		return m.group(1);
	}

	/** The id of the tree node (and its view) labelled title. */
	private static String node(String page, String title) {
		// The tree prefixes its node ids with treenode_, and only the JID part is captured,
		// because the same id names the node's view in later actions.
		Matcher m = Pattern.compile("id=\"treenode_(JID\\d+)\">" + title + "<").matcher(page);
		assertTrue("no node " + title, m.find());
		return m.group(1);
	}

	private static String save(HttpClient browser, String domId, String id, String value) throws Exception {
		// The value goes into the form body as given, so callers pass it already form-encoded, for
		// example Carol+Jones for a space or %22 for a quote.
		return post(browser, "action=saveData&domId=" + domId + "&xpath=" + id + "&postData=" + value);
	}

	@Test
	public void changeFieldsW3() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		// Ids read from the first page stay usable for every later post in this test, because the
		// same form is edited throughout.
		String name = field(page, "Alice Smith"), zip = field(page, "90952"), city = field(page, "Mill Valley");
		String quantity = field(page, "5");
		assertFalse(save(browser, domId, name, "Carol+Jones").contains("setErrors"));
		assertFalse(save(browser, domId, quantity, "7").contains("setErrors"));
		// The stored name reads Carol Jones, which shows that the + sent in the body was decoded
		// to a space.
		String xml = post(browser, "action=saveXML&domId=" + domId);
		assertTrue(xml.contains("<name>Carol Jones</name>"));
		assertTrue(xml.contains("<quantity>7</quantity>"));
		// drawn again, a value with quotes and markup is escaped
		save(browser, domId, name, "%22A%22+%3Cb%3E");
		// %22A%22+%3Cb%3E decodes to "A" <b>, and refresh draws it back as &quot;A&quot; &lt;b&gt;
		// inside the value attribute.
		assertTrue(post(browser, "action=refresh&domId=" + domId).contains("value=\"&quot;A&quot; &lt;b&gt;\""));
		// a facet (the zip pattern) and an emptied required field give errors
		assertTrue(save(browser, domId, zip, "12ab").contains(zip + "_;_error_;_'12ab' does not have the required format."));
		String emptied = save(browser, domId, city, "");
		assertTrue(emptied.contains(city + "_;_error_;_This field is required."));
		// The city's answer still lists the zip error from the earlier save, so an error stays
		// until its own field is corrected.
		assertTrue(emptied.contains(zip + "_;_error_;_"));
		// corrected, the field's error goes
		assertFalse(save(browser, domId, city, "Tiburon").contains(city + "_;_error_;_"));
	}

	@Test
	public void pickChoiceW4() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String payment = node(page, "Payment");
		// Picks the creditCard option of the payment choice; the answer replaces only that node's
		// view in the page rather than the whole form.
		String answer = post(browser, "action=selection&domId=" + domId + "&xpath=" + payment + "&option=creditCard&selectionXPath=option_0_"
			+ payment + "&innerFrame=true");
		// the payment's view, now with the credit card field, goes to the page
		assertTrue(answer.contains("function=setInnerHTML&param=<div id=\"div_" + payment + "\">"));
		assertTrue(answer.contains(">Credit card</label>"));
		// kept: the form drawn again shows the branch
		String again = post(browser, "action=refresh&domId=" + domId);
		// Both radio checks are needed, so that the chosen branch is shown as the only checked
		// one.
		assertTrue(again.contains("value=\"creditCard\" checked=\"checked\""));
		assertFalse(again.contains("value=\"invoice\" checked=\"checked\""));
	}

	@Test
	public void validateW7() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String root = node(page, "Purchase order");
		// The document-wide validate and the page validate of the root node are checked
		// separately, and both pass on the loaded document.
		assertTrue(post(browser, "performUserAction=validate&domId=" + domId).contains("The document is valid"));
		assertTrue(post(browser, "action=validatePage&domId=" + domId + "&xpath=" + root).contains("The page is correctly filled out"));
		// 95819 is the bill-to zip, as debugHelpersW19 shows; a one-digit value breaks its
		// pattern.
		String zip = field(page, "95819");
		save(browser, domId, zip, "9");
		String invalid = post(browser, "performUserAction=validate&domId=" + domId);
		assertTrue(invalid.contains("Document is not valid"));
		assertTrue(invalid.contains(zip + "_;_error_;_'9' does not have the required format."));
		// The page check reports the same zip error as the document check.
		assertTrue(post(browser, "action=validatePage&domId=" + domId + "&xpath=" + root).contains(zip + "_;_error_;_"));
	}

	@Test
	public void saveW8() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		save(browser, domId, field(page, "Old Town"), "New+Town");
		save(browser, domId, field(page, "Hurry, my lawn is going wild!"), "Soon");
		// The saveXML answer carries the serialized document followed by a notice, so both
		// startsWith and the notice text hold.
		String saved = post(browser, "performUserAction=saveXML&domId=" + domId);
		assertTrue(saved.startsWith("<?xml"));
		assertTrue(saved.contains("<city>New Town</city>") && saved.contains("<comment>Soon</comment>"));
		// This form is fresh, so the payment choice is still the one loaded and no credit card
		// element is serialized.
		assertFalse(saved.contains("creditCard"));
		assertTrue(saved.contains("The document has been saved"));
		// Built by hand instead of through post so that the response headers can be read.
		HttpResponse<String> as = browser.send(HttpRequest.newBuilder(URI.create(base + "BrireLinServlet"))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString("app=brirelin&performUserAction=saveXMLAs&domId=" + domId)).build(),
			HttpResponse.BodyHandlers.ofString());
		assertEquals("attachment;filename=purchaseOrder.xml", as.headers().firstValue("Content-Disposition").get());
		assertTrue(as.body().contains("<city>New Town</city>"));
		// a document with errors is not saved
		save(browser, domId, field(page, "Robert Smith"), "");
		String refused = post(browser, "performUserAction=saveXML&domId=" + domId);
		assertFalse(refused.contains("<?xml"));
		assertTrue(refused.contains("The document has errors and has not been saved"));
		// The plain saveXML action refuses too, returning no XML.
		assertFalse(post(browser, "action=saveXML&domId=" + domId).contains("<?xml"));
	}

	@Test
	public void buttonsAndOwnActionW9() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		// Each of the five buttons calls performUserAction with its name and false.
		for (String button : new String[] { "validate", "saveXML", "saveXMLAs", "printPDF", "printCSV" })
			assertTrue(page.contains("onclick=\"performUserAction('" + button + "',false);\""));
		// The form opened through loadjaxfront has no button for the own action.
		assertFalse(page.contains("ownAction1"));
		// the form opened through the API has MyOwnDOMActionController's button and action
		String api = get(browser, "APIDemoServlet?action=api-go").body();
		assertTrue(api.contains("name=\"ownAction1\""));
		// The action is posted against the API form's own domId, not a domId from another page.
		String own = post(browser, "performUserAction=ownAction1&domId=" + domId(api));
		assertTrue(own.contains("function=setNotifyMessage"));
		// Only the start of an ISO-style timestamp is matched, because the time itself varies from
		// run to run.
		assertTrue(Pattern.compile("Server time: \\d{4}-\\d\\d-\\d\\dT").matcher(own).find());
		assertTrue(own.contains("You are using BrireLin Version:<br/> V"));
	}

	@Test
	public void rulesAndFormulasW10() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String comment = field(page, "Hurry, my lawn is going wild!"), name = field(page, "Alice Smith");
		// DemoCondition / DemoAction: a message when the comment is "test", nothing otherwise
		assertFalse(post(browser, "action=performRule&id=commentTest&domId=" + domId + "&xpath=" + comment).contains("setNotifyMessage"));
		// Saving test fires the rule as part of the save, and the answer carries the message.
		assertTrue(save(browser, domId, comment, "test").contains("Der eingegebene Wert ist: test"));
		assertTrue(post(browser, "action=performRule&id=commentTest&domId=" + domId + "&xpath=" + comment).contains("Der eingegebene Wert ist: test"));
		assertFalse(save(browser, domId, comment, "other").contains("setNotifyMessage"));
		// demoCondition of config/myFunctions.xml with setStyle: the field is highlighted for "demo" only
		assertFalse(save(browser, domId, name, "Alice").contains("jax-demo-highlight"));
		assertTrue(save(browser, domId, name, "demo").contains("$('#div_" + name + "').addClass('jax-demo-highlight');"));
		// setStyle of the even layout rows: added to the earlier even layout style, which is none
		CookieManager cookies = new CookieManager();
		browser = HttpClient.newBuilder().cookieHandler(cookies).build();
		// A separate client with its own CookieManager lets the test reach the server session; the
		// form opens with a po.xui whose componentStyle setting is replaced by a layoutEvenStyle
		// of jax-demo-row.
		page = openPurchaseOrder(browser, example("po.xui", "\"componentStyle\", \"jax-demo-highlight\"", "\"layoutEvenStyle\", \"jax-demo-row\""));
		domId = domId(page);
		save(browser, domId, field(page, "Alice Smith"), "demo");
		DOMRepresentationUnit form = (DOMRepresentationUnit) session(cookies).getSessionRepresentation(domId);
		// The style is read from the server-side DOM: after the demo rule's setStyle, the even-row
		// style is still exactly jax-demo-row.
		assertEquals("jax-demo-row", form.getDOM().getType("/purchaseOrder/shipTo/name").getStyle().getTableLayoutEvenStyle());
	}

	@Test
	public void debugHelpersW19() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String name = field(page, "Alice Smith"), zip = field(page, "95819");
		// substring(3) drops the JID prefix, since the info shows only the number; Ctx is null for
		// this field.
		assertEquals("ID: " + name.substring(3) + "<br/>XPath: /purchaseOrder/shipTo/name<br/>Ctx: null",
			post(browser, "action=getFieldInfo&domId=" + domId + "&xpath=" + name));
		assertTrue(post(browser, "action=getFieldInfo&domId=" + domId + "&xpath=" + zip).contains("XPath: /purchaseOrder/billTo/zip"));
		// An id that no field has gives an answer without any XPath line.
		assertFalse(post(browser, "action=getFieldInfo&domId=" + domId + "&xpath=JID999999").contains("XPath"));
		// markers are hidden until toggled; fields drawn after the toggle show them
		assertTrue(page.contains("<span class=\"jax-field-id jax-invisible label label-primary\">" + name.substring(3) + "</span>"));
		post(browser, "action=toggleFieldMarker&domId=" + domId);
		String payment = node(page, "Payment");
		String card = post(browser, "action=selection&domId=" + domId + "&xpath=" + payment + "&option=creditCard&selectionXPath=option_0_"
			+ payment + "&innerFrame=true");
		// Drawn after the toggle, the marker lacks jax-invisible and keeps a double space where
		// that class stood.
		assertTrue(card.contains("<span class=\"jax-field-id  label label-primary\">"));
	}
}
