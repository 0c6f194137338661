package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.RepresentationUnit;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example webapp (src/main/webapp with its web.xml) in an embedded Jetty, called over HTTP
 * as a browser calls it.
 */
public class ExampleWebappTest {

	private static Server server;
	private static WebAppContext webapp;
	private static String base;

	private static final String PO = "xsdDoc=examples/purchaseOrder/po.xsd&xuiDoc=examples/purchaseOrder/po.xui";

	@BeforeClass
	public static void start() throws Exception {
		server = new Server(new InetSocketAddress("127.0.0.1", 0));
		webapp = new WebAppContext("src/main/webapp", "/");
		webapp.setParentLoaderPriority(true);
		server.setHandler(webapp);
		server.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/";
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	private static HttpClient browser() {
		return HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	private static HttpResponse<String> get(HttpClient browser, String path) throws Exception {
		return browser.send(HttpRequest.newBuilder(URI.create(base + path)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String post(HttpClient browser, String params) throws Exception {
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "BrireLinServlet"))
			.header("Content-Type", "application/x-www-form-urlencoded")
			.POST(HttpRequest.BodyPublishers.ofString("app=brirelin&" + params)).build();
		return browser.send(request, HttpResponse.BodyHandlers.ofString()).body();
	}

	private static String domId(String page) {
		Matcher m = Pattern.compile("id=\"MAINVIEW_([^\"]+)\"").matcher(page);
		assertTrue("no form in " + page, m.find());
		return m.group(1);
	}

	@Test
	public void serverInfoW17() throws Exception {
		HttpResponse<String> info = get(browser(), "BrireLinServlet?app=brirelin&info=1");
		assertEquals(200, info.statusCode());
		assertTrue(info.body().contains("BRIRELIN SERVER INFORMATION"));
		assertTrue(info.body().contains("Servlet API"));
		assertTrue(info.body().contains("No or bad license installed."));
	}

	@Test
	public void resourcesW18() throws Exception {
		HttpClient browser = browser();
		assertTrue(post(browser, "action=loadResource&resource=brirelin.xml").contains("<brirelin>"));
		// nothing outside the webapp
		assertTrue(post(browser, "action=loadResource&resource=../../pom.xml").startsWith("Resource (../../pom.xml) not found"));
		HttpResponse<String> jax = get(browser, "BrireLinServlet?app=brirelin&action=openJAXForm&jax=brirelin.xml");
		assertEquals("attachment; filename=brirelin.xml", jax.headers().firstValue("Content-Disposition").get());
		assertTrue(post(browser, "action=loadEnvironment").contains("<h2>Environment</h2>"));
		HttpResponse<String> image = get(browser, "examples/_images/close.gif");
		assertEquals(200, image.statusCode());
		assertEquals("image/gif", image.headers().firstValue("Content-Type").get());
		assertTrue(image.body().startsWith("GIF89a"));
	}

	@Test
	public void plainHtmlPageW21() throws Exception {
		String page = post(browser(), "action=showHTML&href=start_jumpStart.html&name=Start");
		assertTrue(page.contains("<iframe class=\"jax-plain\" src=\"jumpStart.html\"></iframe>"));
		assertTrue(page.contains("href=\"style/default/brirelin.css\""));
	}
}
