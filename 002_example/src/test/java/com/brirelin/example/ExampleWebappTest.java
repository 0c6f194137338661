/*
 * Checks the example webapp's entry points over HTTP: server info, resource loading, a plain page,
 * opening forms directly and through the API servlets, and closing forms and sessions. Most tests
 * inspect only the answer text and headers. Where a test needs server-side objects, it builds its
 * own HttpClient with a CookieManager so that the session cookie leads to the servlet session and
 * the BrireLin session inside it. From there it checks flags such as released or destroyed after
 * an HTTP call.
 */
package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.html.servlet.AbstractRepresentation;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;
import com.brirelin.html.servlet.tools.BrowserInformation;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The jobs of the example webapp that open, show and close forms, called over HTTP as a browser
 * calls them.
 */
public class ExampleWebappTest extends WebappTestBase {

	@Test
	public void serverInfoW17() throws Exception {
		HttpResponse<String> info = get(browser(), "BrireLinServlet?app=brirelin&info=1");
		assertEquals(200, info.statusCode());
		assertTrue(info.body().contains("BRIRELIN SERVER INFORMATION"));
		assertTrue(info.body().contains("Servlet API"));
		// The test server runs without a license, and the info page says so.
		assertTrue(info.body().contains("No or bad license installed."));
	}

	@Test
	public void resourcesW18() throws Exception {
		HttpClient browser = browser();
		assertTrue(post(browser, "action=loadResource&resource=brirelin.xml").contains("<brirelin>"));
		// nothing outside the webapp
		assertTrue(post(browser, "action=loadResource&resource=../../pom.xml").startsWith("Resource (../../pom.xml) not found"));
		HttpResponse<String> jax = get(browser, "BrireLinServlet?app=brirelin&action=openJAXForm&jax=brirelin.xml");
		// openJAXForm returns the named file as a download.
		assertEquals("attachment; filename=brirelin.xml", jax.headers().firstValue("Content-Disposition").get());
		assertTrue(post(browser, "action=loadEnvironment").contains("<h2>Environment</h2>"));
		HttpResponse<String> image = get(browser, "examples/_images/close.gif");
		assertEquals(200, image.statusCode());
		assertEquals("image/gif", image.headers().firstValue("Content-Type").get());
		// The body is read as a string, which is enough here because the GIF header bytes are
		// ASCII.
		assertTrue(image.body().startsWith("GIF89a"));
		// An id parameter with ../ must not yield the contents of web.xml.
		assertFalse(get(browser, "_images/x.gif?id=../WEB-INF/web.xml").body().contains("web-app"));
	}

	@Test
	public void plainHtmlPageW21() throws Exception {
		String page = post(browser(), "action=showHTML&href=start_jumpStart.html&name=Start");
		// The href has its start_ prefix dropped and is shown in an iframe, with the default
		// stylesheet linked.
		assertTrue(page.contains("<iframe class=\"jax-plain\" src=\"jumpStart.html\"></iframe>"));
		assertTrue(page.contains("href=\"style/default/brirelin.css\""));
	}

	@Test
	public void openFormW1() throws Exception {
		HttpClient browser = browser();
		String page = openPurchaseOrder(browser);
		assertTrue(page.startsWith("<!DOCTYPE html>"));
		domId(page);
		// values of po.xml, labels of po.xui, the tree, the buttons
		for (String text : new String[] { "Alice Smith", "Mill Valley", "Lawnmower", "Ship to", "Product", "jstree(", "<button" })
			assertTrue(text + " missing", page.contains(text));
		// &language=de: the German labels of po.xui
		String german = get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO + "&language=de").body();
		// Both checks are needed, so that the English label is replaced rather than shown beside
		// the German one.
		assertTrue(german.contains("Lieferadresse") && !german.contains("Ship to"));
		// no xmlDoc: a new, empty form
		String empty = get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO).body();
		assertTrue(empty.contains("Ship to"));
		assertFalse(empty.contains("Alice Smith"));
		// a recursion in the XML: drawn with its values
		String recursion = example("po.xml", "<title>Garden</title>", "<title>Tools</title><category><title>Hand tools</title></category>");
		assertTrue(get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO + "&xmlDoc=" + recursion).body().contains("value=\"Hand tools\""));
		// a coloured field drawn without its editor: the rest of the form is drawn
		String noEditor = example("po.xui", "shipTo/street\" label=\"Street\"", "shipTo/street\" editorComponentRenderable=\"false\" foregroundColor=\"#ff0000\" label=\"Street\"");
		// Drawing the first name shows that rendering went on past the field without an editor.
		assertTrue(openPurchaseOrder(browser, noEditor).contains("value=\"Alice Smith\""));
		// a browser that the supported browsers do not list is not supported
		CookieManager cookies = new CookieManager();
		HttpClient chrome = HttpClient.newBuilder().cookieHandler(cookies).build();
		chrome.send(HttpRequest.newBuilder(URI.create(base + "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO))
			.header("User-Agent", "Mozilla/5.0 Chrome/120.0 Safari/537.36").build(), HttpResponse.BodyHandlers.ofString());
		BrowserInformation info = session(cookies).getBrowserInformation();
		// The user agent reports version 120 of a browser listed with minimum 100, so it passes;
		// in the second configuration, which omits that browser, it fails.
		assertTrue(info.isSupported("{\"doCheck\":\"true\",\"supportedBrowsers\":[{\"a\":\"chrome\",\"v\":\"100\"},{\"a\":\"firefox\",\"v\":\"60\"}]}"));
		assertFalse(info.isSupported("{\"doCheck\":\"true\",\"supportedBrowsers\":[{\"a\":\"firefox\",\"v\":\"60\"}]}"));
		// pages for many mandant names: the template configurations kept stay bounded
		for (int i = 0; i < 120; i++)
			get(browser, "BrireLinServlet?app=brirelin&action=getEmptyHTML&mandant=M" + i);
		// 120 distinct mandant names are requested, yet at most 100 template keys are kept.
		assertTrue(BrireLinServletAdapter.getTemplateKeys().length <= 100);
		// a form that does not exist: the error page
		HttpResponse<String> bad = get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&xsdDoc=examples/none.xsd");
		assertEquals(200, bad.statusCode());
		assertTrue(bad.body().contains("<div class=\"jax-error-page\">"));
		// A missing schema still answers 200 with the error page, and no exception text leaks into
		// it.
		assertFalse(bad.body().contains("Exception"));
	}

	@Test
	public void openFormThroughApiW2() throws Exception {
		HttpClient browser = browser();
		String api = get(browser, "APIDemoServlet?action=api-go").body();
		domId(api);
		// The API servlet returns a fragment to embed, not a whole HTML page.
		assertFalse(api.contains("<html>"));
		// OwnHTMLVisualizerFactory draws the string fields with MyOwnTextareaVisualizer
		assertTrue(api.contains("input-group-addon"));
		String path = "MyCustomerServlet?action=create&id=" + URLEncoder.encode("examples/purchaseOrder/po.xml", StandardCharsets.UTF_8);
		String first = get(browser, path).body();
		assertTrue(first.contains("Alice Smith"));
		// the second call is served from the session's form
		assertEquals(domId(first), domId(get(browser, path).body()));
	}

	@Test
	public void closeFormW16() throws Exception {
		CookieManager cookies = new CookieManager();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();
		String domId = domId(get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO).body());
		// The form is taken before closing, because after closeDom the session no longer maps its
		// domId.
		AbstractRepresentation form = (AbstractRepresentation) session(cookies).getSessionRepresentation(domId);
		// With no errors open, closeErrors answers with an empty body.
		assertEquals("", post(browser, "action=closeErrors&domId=" + domId));
		String closed = post(browser, "action=closeDom&domId=" + domId);
		assertTrue(closed.contains("jax-empty"));
		assertTrue(closed.contains("DOM released"));
		assertFalse(form.isReleaseBlocked());
		assertTrue(form.isReleased());
		// the form is gone: an action for it is answered as for a lost session
		String lost = post(browser, "action=visualize&domId=" + domId);
		// The released domId is refused as if the session had been lost.
		assertTrue(lost.contains("Not authorized"));
		// getEmptyHTML needs no domId and still draws the empty view.
		assertTrue(post(browser, "action=getEmptyHTML").contains("jax-empty"));
	}

	@Test
	public void sessionEndW22() throws Exception {
		CookieManager cookies = new CookieManager();
		HttpClient browser = HttpClient.newBuilder().cookieHandler(cookies).build();
		get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO);
		HttpSession session = httpSession(cookies);
		BrireLinSession brirelin = (BrireLinSession) session.getAttribute("brirelin");
		RepresentationUnit[] forms = brirelin.getSessionRepresentations();
		// A single loadjaxfront leaves exactly one form in the session.
		assertEquals(1, forms.length);
		session.invalidate();
		// BrireLinSessionListener released the session and its form
		assertTrue(brirelin.isDestroyed());
		// The form was read before invalidate, so its released flag can still be checked
		// afterwards.
		assertTrue(forms[0].isReleased());
	}
}
