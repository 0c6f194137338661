package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The list rows, navigation, list actions, CSV export, undo and clipboard of the example purchase
 * order, sent as the client script sends them.
 */
public class EditListsTest extends WebappTestBase {

	/** The id of the item list (the xpath of its add link). */
	private static String list(String page) {
		return find(page, "'(JID\\d+)','addListNodeBefore'");
	}

	/** The ids of the rows in the list HTML (without the answer's actions), in their order. */
	private static List<String> rows(String html) {
		List<String> rows = new ArrayList<String>();
		Matcher m = Pattern.compile("id=\"(JID\\d+)_row_\\d+\"").matcher(html.split("<!--BrireLinActions>")[0]);
		while (m.find())
			rows.add(m.group(1));
		return rows;
	}

	/** The document as it is now (saveXMLAs serializes also an invalid one). */
	private static String xml(HttpClient browser, String domId) throws Exception {
		return post(browser, "performUserAction=saveXMLAs&domId=" + domId);
	}

	/** The product names of the document's items, in their order ("" for an empty one). */
	private static List<String> products(String xml) {
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile("<productName(?:/>|>([^<]*)</productName>)").matcher(xml);
		while (m.find())
			names.add(m.group(1) != null ? m.group(1) : "");
		return names;
	}

	private static HttpResponse<String> send(HttpClient browser, String params) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "BrireLinServlet"))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString("app=brirelin&" + params)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString());
	}

	@Test
	public void listRowsW5() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page), list = list(page);
		List<String> rows = rows(page);
		String action = "domId=" + domId + "&xpath=" + list + "&action=";
		// a new row after the first, one before it, a copy of the last; the list HTML and the document alike
		String html = post(browser, action + "addListNodeAfter&middleNodeXpath=" + rows.get(0));
		assertEquals(3, rows(html).size());
		assertEquals(Arrays.asList(rows.get(0), rows.get(1)), Arrays.asList(rows(html).get(0), rows(html).get(2)));
		html = post(browser, action + "addListNodeBefore&middleNodeXpath=" + rows.get(0));
		assertEquals(rows.get(0), rows(html).get(1));
		post(browser, action + "copyNode&middleNodeXpath=" + rows.get(1));
		assertEquals(Arrays.asList("", "Lawnmower", "", "Grass seed", "Grass seed"), products(xml(browser, domId)));
		// moves
		html = post(browser, action + "moveNodeUp&middleNodeXpath=" + rows.get(0));
		assertEquals(rows.get(0), rows(html).get(0));
		assertEquals(Arrays.asList("Lawnmower", "", "", "Grass seed", "Grass seed"), products(xml(browser, domId)));
		html = post(browser, action + "moveNodeDown&middleNodeXpath=" + rows.get(0));
		assertEquals(rows.get(0), rows(html).get(1));
		// delete: first the confirm dialog and nothing deleted, then deleted on OK
		String confirm = post(browser, "domId=" + domId + "&action=deleteListNode&xpath=" + rows.get(0));
		assertTrue(confirm.contains("Do you really want to delete the selected item?"));
		assertEquals(5, products(xml(browser, domId)).size());
		html = post(browser, "domId=" + domId + "&action=deleteListNode&okDialogConfirmed=true&xpath=" + rows.get(0));
		assertFalse(rows(html).contains(rows.get(0)));
		assertEquals(Arrays.asList("", "", "Grass seed", "Grass seed"), products(xml(browser, domId)));
	}

	@Test
	public void selectAndEditRowsW5() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page), list = list(page);
		List<String> rows = rows(page);
		String action = "domId=" + domId + "&xpath=" + list + "&action=";
		// the next row selected, then moved up without naming a row: the selected one moves
		post(browser, action + "selectNextNode&middleNodeXpath=" + rows.get(0));
		assertEquals(rows.get(1), rows(post(browser, action + "moveNodeUp")).get(0));
		post(browser, action + "selectPreviousNode&middleNodeXpath=" + rows.get(0));
		post(browser, action + "moveNodeDown");
		assertEquals(Arrays.asList("Lawnmower", "Grass seed"), products(xml(browser, domId)));
		// a copy of a row, and a new row without a row named: at the end
		post(browser, action + "copyListNode&middleNodeXpath=" + rows.get(1));
		String added = post(browser, action + "addListNode");
		assertEquals(Arrays.asList("Lawnmower", "Grass seed", "Grass seed", ""), products(xml(browser, domId)));
		// the new row has no unit: its unit list shows the empty option, none selected
		String unit = find(added.split("<!--BrireLinActions>")[0], "(?s).*<select [^>]*>(.*?)</select>");
		assertTrue(unit, unit.matches("(?s)<option id=\"JID\\d+opt_\" value></option>.*") && !unit.contains("selected"));
		// edit: the row's dialog is opened
		String edit = post(browser, action + "editListNode&xpathToEdit=" + rows.get(1));
		assertTrue(edit.contains("performDialogAction(null,'" + list + "',''"));
		assertTrue(edit.contains("'true','" + rows.get(1) + "'"));
		// deleted, the new row takes its errors along
		post(browser, "performUserAction=validate&domId=" + domId);
		post(browser, "domId=" + domId + "&action=deleteListNode&okDialogConfirmed=true&xpath=" + rows(added).get(3));
		assertTrue(post(browser, "action=refresh&domId=" + domId).contains("function=flushErrors"));
	}

	@Test
	public void panelRowSelectionW5() throws Exception {
		// the items edited in a panel: a row is selected by a call of the client script
		String xui = example("po.xui", "label=\"Item\" label.de=\"Position\"", "label=\"Item\" label.de=\"Position\" editMode=\"panel\"");
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser, xui);
		String function = find(page, "class=\"jax-list-selection\" type=\"radio\" title=\"Select\" onclick=\"javascript:(\\w+)\\(");
		assertTrue(function, get(browser, "script/brirelin.js").body().contains("function " + function + "("));
	}

	@Test
	public void navigateW6() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String shipTo = find(page, "id=\"treenode_(JID\\d+)\">Ship to<");
		String visualized = post(browser, "action=visualize&domId=" + domId + "&xpath=" + shipTo);
		assertTrue(visualized.contains("value=\"Alice Smith\""));
		assertFalse(visualized.contains("Robert Smith"));
		// the tree's next and previous page replace the form's view
		String next = post(browser, "action=nextPage&isTree=true&domId=" + domId);
		assertTrue(next.contains("xpath=MAINVIEW_" + domId + "&function=setInnerHTML"));
		assertTrue(next.contains("Robert Smith"));
		assertTrue(post(browser, "action=previousPage&isTree=true&domId=" + domId).contains("Alice Smith"));
		assertTrue(post(browser, "action=refreshTree&domId=" + domId).contains("id=\"treenode_" + shipTo + "\""));
		// a collapsed panel stays collapsed
		post(browser, "action=changeCollapse&expand=false&domId=" + domId + "&xpath=" + shipTo);
		assertTrue(post(browser, "action=refresh&domId=" + domId).contains("collapseCont_" + shipTo + "\" style=\" display:none;\""));
		// showError draws the page of the field
		String row = rows(page).get(1);
		assertTrue(post(browser, "action=showError&domId=" + domId + "&xpath=" + row).contains("value=\"Grass seed\""));
		// refreshForm with an XML: the form with its values; a broken XML leaves the form as it was
		String xml = URLEncoder.encode("<purchaseOrder><shipTo><name>Zed</name></shipTo></purchaseOrder>", StandardCharsets.UTF_8);
		assertTrue(post(browser, "action=refreshForm&domId=" + domId + "&xml=" + xml).contains("value=\"Zed\""));
		assertTrue(post(browser, "action=refreshForm&domId=" + domId + "&xml=%3Cbroken").contains("value=\"Zed\""));
	}

	@Test
	public void visualizerActionsW11() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page), list = list(page);
		String call = "action=performVisualizerAction&domId=" + domId + "&xpath=" + list + "&actionName=";
		// the list action of the XUI (its button on the list; its CSV: exportCsvW13)
		assertTrue(page.contains("performVisualizerAction('" + list + "','performListAction','&amp;domId=" + domId + "&amp;listAction=printCSV',null);"));
		// a public method of the view; an unknown list action or method gives no result
		assertTrue(post(browser, call + "isCollapsed").contains("false<BrireLinActions-->"));
		assertTrue(post(browser, "action=performVisualizerAction&domId=" + domId + "&xpath=" + find(page, "id=\"(JID\\d+)\"[^>]*value=\"Alice Smith\"") + "&actionName=getText").contains("Alice Smith<BrireLinActions-->"));
		assertFalse(post(browser, call + "performListAction&listAction=other").contains("Grass seed"));
		assertFalse(post(browser, call + "noSuchMethod").contains("Grass seed"));
	}

	@Test
	public void exportCsvW13() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page), list = list(page);
		post(browser, "domId=" + domId + "&xpath=" + list + "&action=copyNode&middleNodeXpath=" + rows(page).get(0));
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + find(page, "id=\"(JID\\d+)\"[^>]*value=\"Grass seed\"") + "&postData=Seed%3B+%22fine%22");
		String csv = "productName;quantity;unit;price;shipDate\r\nLawnmower;1;piece;148.95;2024-03-20\r\n"
			+ "Lawnmower;1;piece;148.95;2024-03-20\r\n\"Seed; \"\"fine\"\"\";5;kg;7.50;\r\n";
		// the button's request (performUserAction) names no list: the form's first one
		for (String params : new String[] { "performUserAction=printCSV",
			"action=performVisualizerAction&actionName=performListAction&listAction=printCSV&xpath=" + list }) {
			HttpResponse<String> response = send(browser, params + "&domId=" + domId);
			assertTrue(response.headers().firstValue("Content-Type").get().startsWith("text/comma-separated-values"));
			assertTrue(response.headers().firstValue("Content-Disposition").get().startsWith("attachment; filename=csv-data-"));
			assertEquals(csv, response.body());
		}
		// the list's second action answers too
		String xui = example("po.xui", "<listAction name=\"printCSV\"", "<listAction name=\"mail\" title=\"Mail\"/>\n    <listAction name=\"printCSV\"");
		page = openPurchaseOrder(browser, xui);
		assertTrue(send(browser, "action=performVisualizerAction&actionName=performListAction&listAction=printCSV&xpath=" + list(page) + "&domId=" + domId(page)).body().startsWith("productName;quantity;unit;price;shipDate"));
	}

	@Test
	public void undoAndClipboardW20() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		String name = find(page, "id=\"(JID\\d+)\"[^>]*value=\"Alice Smith\"");
		String shipTo = find(page, "id=\"treenode_(JID\\d+)\">Ship to<");
		String billTo = find(page, "id=\"treenode_(JID\\d+)\">Bill to<");
		String dom = "&domId=" + domId;
		// undo and redo of a value and of a new row; the client gets the value back
		post(browser, "action=saveData&xpath=" + name + "&postData=Carol" + dom);
		post(browser, "action=addListNodeAfter&xpath=" + list(page) + "&middleNodeXpath=" + rows(page).get(0) + dom);
		post(browser, "action=undo" + dom);
		assertEquals(2, products(xml(browser, domId)).size());
		assertTrue(post(browser, "action=undo" + dom).contains("xpath=" + name + "&function=setValue&param=Alice Smith"));
		post(browser, "action=redo" + dom);
		assertTrue(xml(browser, domId).contains("<name>Carol</name>"));
		// copy the ship-to address, paste it into the bill-to address; not into a group of another type
		post(browser, "action=copyNodeContent&xpath=" + shipTo + dom);
		assertTrue(post(browser, "action=pasteNodeContent&xpath=" + billTo + dom).contains("value=\"123 Maple Street\""));
		String category = find(page, "id=\"treenode_(JID\\d+)\">Category<");
		post(browser, "action=pasteNodeContent&xpath=" + category + dom);
		String xml = xml(browser, domId);
		assertEquals(2, xml.split("<street>123 Maple Street</street>").length - 1);
		assertFalse(xml.contains("<street>8 Oak Avenue</street>"));
		// undo of the paste and of a row move redraws what the document holds again
		assertTrue(post(browser, "action=undo" + dom).contains("value=\"8 Oak Avenue\""));
		post(browser, "action=moveNodeDown&xpath=" + list(page) + "&middleNodeXpath=" + rows(page).get(0) + dom);
		String moved = post(browser, "action=undo" + dom);
		assertTrue(moved.indexOf("value=\"Grass seed\"") > moved.indexOf("value=\"Lawnmower\""));
		// the sub-category of the recursive category: made, filled, dropped, and back by undo
		String recursion = find(page, "id=\"recursion_(JID\\d+)\"");
		String created = post(browser, "action=createRecursion&xpath=" + recursion + dom);
		assertTrue(created.contains("'deleteRecursion'"));
		post(browser, "action=saveData&xpath=" + find(created, "<input name=\"(JID\\d+)\"") + "&postData=Lawn" + dom);
		assertTrue(xml(browser, domId).contains("<title>Lawn</title>"));
		assertTrue(post(browser, "action=deleteRecursion&xpath=" + recursion + dom).contains("'createRecursion'"));
		assertFalse(xml(browser, domId).contains("<title>Lawn</title>"));
		String undone = post(browser, "action=undo" + dom);
		assertTrue(xml(browser, domId).contains("<title>Lawn</title>"));
		// and the page's recursion view is drawn again with it
		assertTrue(find(undone, "(?s)xpath=recursion_" + recursion + "&function=setInnerHTML&param=(.*?)<BrireLinActions").contains("value=\"Lawn\""));
		// undo of the value and of the sub-category, then redo of both, brings the value back
		for (String action : new String[] { "undo", "undo", "redo", "redo" }) {
			post(browser, "action=" + action + dom);
		}
		assertTrue(xml(browser, domId).contains("<title>Lawn</title>"));
	}
}
