/*
 * Starts a loopback HTTP server that records every request URI, replays the packaged request
 * script for the first two users of the packaged user file through PerfTest, and then checks the
 * recorded URIs, the table model and the statistics CSV. The server sets a session cookie on a
 * user's first request and answers loadjaxfront with a body that holds domId=42, so the later URIs
 * show whether session and domId were carried on. The test waits for every user task to log out,
 * up to a shared deadline, before it asserts.
 */
package com.brirelin.html.servlet.tools.perf;

import static org.junit.Assert.*;

import com.brirelin.core.util.io.FileHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.junit.Test;

public class PerfTestTest {

	/**
	 * P2: the shipped user file and request script replayed against a loopback server; the
	 * session of the first answer and the domId of the loadjaxfront answer travel on, the
	 * statistics CSV lands in java.io.tmpdir.
	 */
	@Test
	public void replaysScriptForEachUserAndWritesStatistics() throws Exception {
		// The handler adds URIs on the server's thread while the test thread reads them, so a
		// synchronized Vector is used.
		List<String> seen = new Vector<String>();
		// Port 0 lets the system pick a free port, which is read back when homeURL is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String uri = exchange.getRequestURI().toString();
			seen.add(uri);
			String query = exchange.getRequestURI().getQuery();
			// Only a request without a jsessionid path parameter gets a cookie, S2 when the query
			// names user2 and S1 otherwise, so the asserted URIs tell the two sessions apart.
			if (uri.indexOf(";jsessionid=") < 0) {
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=S" + (query.contains("user2") ? 2 : 1) + ";Path=/");
			}
			// The asserted closeDom URIs carry domId=42 alone, so the value is taken only up to
			// the escaped ampersand.
			byte[] body = (query.contains("loadjaxfront") ? "<div>domId=42&amp;x</div>" : "<html>ok</html>").getBytes("utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		File csv = null;
		try {
			ClassLoader cl = PerfTest.class.getClassLoader();
			JSONArray script = new JSONArray(FileHelper.readAsString(cl.getResourceAsStream("com/brirelin/html/servlet/tools/perf/requestScriptMarsPerfTest.json"), null));
			// Column 0 of each user row is the login name and column 1 the password, as passed to
			// init below.
			String[][] users = FileHelper.readDelimFile(new LineNumberReader(new InputStreamReader(cl.getResourceAsStream("com/brirelin/html/servlet/tools/perf/users.txt"))), ",");
			PerfTest perf = new PerfTest();
			perf.homeURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/BrireLinServlet";
			// A stub UI whose setTitle ignores the title.
			perf._ui = new PerfTestUI() {
				public void setTitle(String title) {
				}
			};
			// The column order matters: index 3 is _sessionId and index 5 is _user, as read in the
			// assertions below.
			perf.setTabelModel(new DefaultTableModelableTable(perf.getConcurrentUserTasks(), new Vector<String>(java.util.Arrays.asList("Num", "taskNum", "state", "_sessionId", "_domId", "_user", "lastUsedURL", "lastResult", "errors"))));
			perf.setWaitTime(1);
			// The loop below polls for logout, so the user tasks go on running after init returns.
			perf.init(new String[] { users[0][0], users[1][0] }, new String[] { users[0][1], users[1][1] }, script);
			// One deadline of 20 seconds for all users together, not for each.
			long end = System.currentTimeMillis() + 20000;
			for (UserTasks ut : perf.getConcurrentUserTasks()) {
				while (ut.getLogoutTime() == 0 && System.currentTimeMillis() < end) {
					Thread.sleep(50);
				}
			}
			// login, 4 scripted requests, logout per user
			assertEquals(seen.toString(), 12, seen.size());
			assertTrue(seen.contains("/BrireLinServlet?app=brirelin&action=getEmptyHTML&loginName=user1&password=secret1"));
			assertTrue(seen.contains("/BrireLinServlet;jsessionid=S1?app=brirelin&action=closeDom&domId=42&postData="));
			assertTrue(seen.contains("/BrireLinServlet;jsessionid=S2?info=1&postData="));
			assertTrue(seen.contains("/BrireLinServlet;jsessionid=S2?app=brirelin&action=closeDom&domId=42"));

			// The first task has 4 rows, one for each scripted request.
			UserTasks first = perf.getConcurrentUserTasks().get(0);
			assertEquals("user1", perf.getTableModel().getValueAt(0, 5));
			assertEquals("S2", perf.getTableModel().getValueAt(1, 3));
			assertEquals(4, first.getRowCount());
			perf.writeStatistics();
			// The file name holds the user count, 2, and the first task's login time.
			csv = new File(System.getProperty("java.io.tmpdir"), "perfData_2_" + first.getLoginTime() + ".csv");
			List<String> lines = Files.readAllLines(csv.toPath());
			assertEquals(5, lines.size());
			assertTrue(lines.get(1), lines.get(1).startsWith("4;0;"));
			// The 2 and 8 match two users with 4 scripted requests each.
			assertTrue(lines.get(4), lines.get(4).startsWith("2;8;0;") && lines.get(4).endsWith(";0"));
		} finally {
			// Stops the server at once; the CSV is deleted only if the test got as far as naming
			// it.
			server.stop(0);
			if (csv != null) {
				csv.delete();
			}
		}
	}
}
