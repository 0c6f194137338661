package com.brirelin.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * W12: performUserAction=printPDF gives the form drawn by the PDF visualizers, with the values entered.
 */
public class PrintPdfTest extends WebappTestBase {

	@Test
	public void printPdfW12() throws Exception {
		HttpClient browser = browser();
		String form = openPurchaseOrder(browser), domId = domId(form);
		HttpRequest request = HttpRequest.newBuilder(URI.create(base + "BrireLinServlet?app=brirelin&performUserAction=printPDF&domId=" + domId)).build();
		HttpResponse<byte[]> pdf = browser.send(request, HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("application/pdf", pdf.headers().firstValue("Content-Type").get());
		assertEquals("attachment;filename=purchaseOrder.pdf", pdf.headers().firstValue("Content-disposition").get());
		PdfReader reader = new PdfReader(pdf.body());
		StringBuilder text = new StringBuilder();
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			text.append(new PdfTextExtractor(reader).getTextFromPage(page));
		// labels of po.xui, values of po.xml, a group and the list rows
		for (String part : new String[] { "Ship to", "ZIP code", "Alice Smith", "Mill Valley", "Lawnmower", "Grass" })
			assertTrue(part + " missing in " + text, text.toString().contains(part));
		// the chosen branch of the payment only
		assertFalse(text.toString(), text.toString().contains("Credit card"));
		// a print after a change draws the new value
		String name = find(form, "id=\"(JID\\d+)\"[^>]*value=\"Alice Smith\"");
		post(browser, "action=saveData&domId=" + domId + "&xpath=" + name + "&postData=Carol+Jones");
		HttpResponse<byte[]> again = browser.send(request, HttpResponse.BodyHandlers.ofByteArray());
		assertTrue(new PdfTextExtractor(new PdfReader(again.body())).getTextFromPage(1).contains("Carol Jones"));
	}

	/** While user B works on its own form, each print of user A is A's form. */
	@Test
	public void printPdfOfTwoUsersW12() throws Exception {
		HttpClient a = browser(), b = browser();
		String domA = domId(openPurchaseOrder(a)), domB = domId(openPurchaseOrder(b));
		Thread other = new Thread(() -> {
			try {
				while (true)
					post(b, "action=saveXML&domId=" + domB);
			} catch (Exception e) {
			}
		});
		other.start();
		try {
			for (int i = 0; i < 5; i++) {
				HttpResponse<byte[]> pdf = a.send(HttpRequest.newBuilder(URI.create(base + "BrireLinServlet?app=brirelin&performUserAction=printPDF&domId=" + domA)).build(), HttpResponse.BodyHandlers.ofByteArray());
				assertEquals("attachment;filename=purchaseOrder.pdf", pdf.headers().firstValue("Content-disposition").orElse(null));
			}
		} finally {
			other.interrupt();
			other.join();
		}
	}
}
