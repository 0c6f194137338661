package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Pop-up dialogs of a field, the server's dialogs (ShowDialogAction) and the visualizer plugins of
 * the example purchase order, called as the client script calls them.
 */
public class DialogsPluginsTest extends WebappTestBase {

	/** A request that opens a server dialog: its content comes inside the JSON of showDialogBootstrap. */
	private static String dialog(HttpClient browser, String params) throws Exception {
		return post(browser, params).replace("\\\"", "\"").replace("\\/", "/");
	}

	private static String xml(HttpClient browser, String domId) throws Exception {
		return post(browser, "action=saveXML&domId=" + domId);
	}

	@Test
	public void popUpDialogW14() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		// the contact's pop-up (SimplePopUpPlugin) and the default pop-up of the ship-to name
		String contact = find(page, "id=\"tab_(JID\\d+)\"");
		String name = find(page, "id=\"(JID\\d+)\"[^>]*value=\"Alice Smith\"");
		String dialog = post(browser, "action=performDialogAction&domId=" + domId + "&source=" + contact + "&actionclass=&modal=true&showOK=true&showCancel=true");
		assertTrue(dialog.contains("<div class=\"jax-dialog-caption\" style=\"\">Contact</div>"));
		assertTrue(dialog.contains("<option value=\"Value 3\">"));
		assertTrue(dialog.contains("okDialog('" + domId + "','" + contact + "',true,false,this);"));
		// OK writes the value into the document and the field
		String ok = post(browser, "action=performDialogOKAction&domId=" + domId + "&source=" + contact + "&actionclass=&value=Value+3");
		assertTrue(ok.contains("&xpath=" + contact + "&function=setValue&param=Value 3"));
		post(browser, "action=performDialogAction&domId=" + domId + "&source=" + name + "&actionclass=&modal=true");
		post(browser, "action=performDialogOKAction&domId=" + domId + "&source=" + name + "&actionclass=&value=Value+1");
		String saved = xml(browser, domId);
		assertTrue(saved.contains("<contact>Value 3</contact>"));
		assertTrue(saved.contains("<name>Value 1</name>"));
		// Cancel leaves the value, also when the client sends no source
		post(browser, "action=performDialogAction&domId=" + domId + "&source=" + contact + "&actionclass=&modal=true");
		assertTrue(post(browser, "action=performDialogCancelAction&domId=" + domId + "&source=" + contact + "&actionclass=").contains("flushErrors"));
		assertTrue(post(browser, "action=performDialogCancelAction&domId=" + domId).contains("flushErrors"));
		assertTrue(xml(browser, domId).contains("<contact>Value 3</contact>"));
		// Reset clears the value and the field
		String reset = post(browser, "action=performResetForm&domId=" + domId + "&source=" + contact + "&xpath=" + contact);
		assertTrue(reset.contains("&xpath=" + contact + "&function=setValue&param=&"));
		assertFalse(xml(browser, domId).contains("<contact>"));
	}

	@Test
	public void serverDialogsW15() throws Exception {
		// the purchase order with its items edited in a dialog of their own
		String dialogXui = example("po.xui", "label=\"Item\" label.de=\"Position\"", "label=\"Item\" label.de=\"Position\" editMode=\"dialog\"");
		CookieManager cookies = new CookieManager();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();
		String page = openPurchaseOrder(browser, dialogXui);
		String domId = domId(page);
		Matcher edit = Pattern.compile("'(JID\\d+)','editListNode','&amp;xpathToEdit=(JID\\d+)").matcher(page);
		assertTrue(edit.find());
		String list = edit.group(1), first = edit.group(2);
		assertTrue(edit.find());
		String second = edit.group(2);

		// OK keeps what was typed in the dialog of the first row
		String dialog = dialog(browser, "action=editListNode&domId=" + domId + "&xpath=" + list + "&xpathToEdit=" + first);
		assertTrue(dialog.contains("function=showDialogBootstrap"));
		assertFalse(dialog.contains("<div>\""));
		String id = find(dialog, "notifyDialogImpl\\('([^']+)', null,'okDialog'\\)");
		assertTrue(dialog.contains("notifyDialogImpl('" + id + "', null,'cancelDialog');"));
		String product = find(dialog, "id=\"(JID\\d+)\"[^>]*value=\"Lawnmower\"");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + product + "&postData=Hedge+trimmer");
		post(browser, "action=performDialogAction&id=" + id + "&dialogAction=okDialog");
		assertEquals(0, session(cookies).getDialogs().size());
		// Cancel of a dialog where nothing was changed changes nothing (keeps what the OK before wrote)
		dialog = dialog(browser, "action=editListNode&domId=" + domId + "&xpath=" + list + "&xpathToEdit=" + first);
		post(browser, "action=performDialogAction&id=" + find(dialog, "notifyDialogImpl\\('([^']+)', null,'cancelDialog'\\)") + "&dialogAction=cancelDialog");
		// Cancel takes back what was typed in the dialog of the second row, and a row added in a dialog
		dialog = dialog(browser, "action=editListNode&domId=" + domId + "&xpath=" + list + "&xpathToEdit=" + second);
		id = find(dialog, "notifyDialogImpl\\('([^']+)', null,'cancelDialog'\\)");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + find(dialog, "id=\"(JID\\d+)\"[^>]*value=\"Grass seed\"") + "&postData=Rake");
		String cancel = post(browser, "action=performDialogAction&id=" + id + "&dialogAction=cancelDialog");
		assertTrue(cancel.contains("function=setInnerHTML"));
		dialog = dialog(browser, "action=addListNodeBefore&domId=" + domId + "&xpath=" + list + "&middleNodeXpath=" + list);
		post(browser, "action=performDialogAction&id=" + find(dialog, "notifyDialogImpl\\('([^']+)', null,'cancelDialog'\\)") + "&dialogAction=cancelDialog");
		String saved = xml(browser, domId);
		assertTrue(saved.contains("<productName>Hedge trimmer</productName>"));
		assertTrue(saved.contains("<productName>Grass seed</productName>"));
		assertEquals(2, saved.split("<item>").length - 1);
		assertEquals(0, session(cookies).getDialogs().size());
		// a dialog that is gone (or never was) answers nothing
		assertEquals("", post(browser, "action=performDialogAction&id=" + id + "&dialogAction=okDialog"));
	}

	@Test
	public void pluginsW23() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		String domId = domId(page);
		// each plugin draws its field with the value of the document
		String date = find(page, "id=\"(JID\\d+)_date_year\" value=\"2024\"");
		assertTrue(page.contains("id=\"" + date + "_date_month\" value=\"03\""));
		String access = find(page, "<label for=\"(JID\\d+)\" id=\"label_JID\\d+\">Access code<");
		assertTrue("no confirmation box", page.contains("<input name=\"" + access + "_confirm\" type=\"password\""));
		String contact = find(page, "id=\"tab_(JID\\d+)\"");
		assertTrue(page.contains("value=\"Alice Smith\" id=\"" + contact + "\""));
		String description = find(page, "<input type=\"hidden\" id=\"xpath_marker_fckeditor\" name=\"(JID\\d+)\" value=\"<!\\[CDATA\\[<b>Garden");
		String reference = find(page, "<select name=\"myOwnDropDownImpl\" id=\"(JID\\d+)\"");
		String remark = find(page, "<b>Choose your favorite street here:</b><br/><select id=\"(JID\\d+)\"");
		// and saves its value (the date a part at a time)
		String answer = post(browser, "action=saveData&domId=" + domId + "&xpath=" + date + "_date_month&postData=07&componentid=date_month");
		assertTrue(answer.contains("&xpath=" + date + "_date_month&function=setValue&param=07"));
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + access + "&postData=secret");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + contact + "&postData=Bob");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + description + "&postData=%3Cp%3ETools%3C%2Fp%3E");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + reference + "&postData=item+2");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + remark + "&postData=Palm+Street");
		String saved = xml(browser, domId);
		for (String element : new String[] { "<orderDate>2024-07-15</orderDate>", "<accessCode>secret</accessCode>", "<contact>Bob</contact>",
				"<description>&lt;p&gt;Tools&lt;/p&gt;</description>", "<reference>item 2</reference>", "<remark>Palm Street</remark>" }) {
			assertTrue(element + " in " + saved, saved.contains(element));
		}
		// a day that is no date is kept but reported
		assertTrue(post(browser, "action=saveData&domId=" + domId + "&xpath=" + date + "_date_day&postData=45&componentid=date_day").contains("setErrors"));
		// a stored date of a year alone: the month box still saves
		page = get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO + "&xmlDoc="
			+ example("po.xml", "<orderDate>2024-03-15</orderDate>", "<orderDate>2024</orderDate>")).body();
		date = find(page, "id=\"(JID\\d+)_date_year\" value=\"2024\"");
		answer = post(browser, "action=saveData&domId=" + domId(page) + "&xpath=" + date + "_date_month&postData=07&componentid=date_month");
		assertTrue(answer.contains("&xpath=" + date + "_date_month&function=setValue&param=07"));
	}
}
