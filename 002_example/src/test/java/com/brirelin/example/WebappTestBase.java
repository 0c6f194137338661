package com.brirelin.example;

import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * The example webapp (src/main/webapp with its web.xml) in an embedded Jetty, called over HTTP
 * as a browser calls it.
 */
public abstract class WebappTestBase {

	protected static Server server;
	protected static WebAppContext webapp;
	protected static String base;

	protected static final String PO = "xsdDoc=examples/purchaseOrder/po.xsd&xuiDoc=examples/purchaseOrder/po.xui";

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
		// the template loaders kept from a webapp started before in this JVM read from its stopped context
		BrireLinServletAdapter.clearTemplateCache();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	protected static HttpClient browser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	protected static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	protected static String post(HttpClient browser, String params) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "BrireLinServlet"))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString("app=brirelin&" + params)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	/** The first group of the regex's first match in the text. */
	protected static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		assertTrue("no " + regex, m.find());
		return m.group(1);
	}

	/** A copy of the example purchase order's file (po.xml, po.xui) with one change: the copy's path. */
	protected static String example(String file, String from, String to) throws Exception {
		Path copy = Files.createTempFile(file, null);
		copy.toFile().deleteOnExit();
		Files.writeString(copy, Files.readString(Path.of("src/main/webapp/examples/purchaseOrder", file)).replace(from, to));
		return copy.toString();
	}

	protected static String domId(String page) {
		Matcher m = Pattern.compile("id=\"MAINVIEW_([^\"]+)\"").matcher(page);
		assertTrue("no form in " + page, m.find());
		return m.group(1);
	}

	/** Opens the example purchase order with its data and returns its page. */
	protected static String openPurchaseOrder(HttpClient browser) throws Exception {
		return openPurchaseOrder(browser, "examples/purchaseOrder/po.xui");
	}

	/** Opens the example purchase order with its data and the given XUI file, and returns its page. */
	protected static String openPurchaseOrder(HttpClient browser, String xui) throws Exception {
		return get(browser, "BrireLinServlet?app=brirelin&action=loadjaxfront&" + PO.replace("examples/purchaseOrder/po.xui", xui) + "&xmlDoc=examples/purchaseOrder/po.xml").body();
	}

	/** The server's session of the browser whose cookies these are. */
	protected static HttpSession httpSession(CookieManager cookies) {
		String sessionId = null;
		for (HttpCookie cookie : cookies.getCookieStore().getCookies())
			if (cookie.getName().equals("JSESSIONID"))
				sessionId = cookie.getValue();
		return webapp.getSessionHandler().getSession(webapp.getSessionHandler().getSessionIdManager().getId(sessionId));
	}

	/** The framework's session of the browser whose cookies these are. */
	protected static BrireLinSession session(CookieManager cookies) {
		return (BrireLinSession) httpSession(cookies).getAttribute("brirelin");
	}
}
