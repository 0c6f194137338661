package com.brirelin.html.servlet.tools.perf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.*;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One simulated user: logs in, runs its scripted UserTask list one after the other and logs
 * out. As a table model it shows one row per task (columns UserTask.dataNames); as a
 * TableModelable it gives its row of the users table in PerfTestUI.
 */
public class UserTasks extends AbstractTableModel implements Runnable, TableModelable {

	public enum STATES {
		none, waitForLoginShifted, waitForExecution, send, sent, awaitResponse, receive, received, done;
	}

	private int _num;
	private int _tid;
	private String _homeURL;
	private String _user;
	private String _pwd;
	private PerfTest _perfTest;
	private Vector<UserTask> _tasks = new Vector<UserTask>();
	private STATES _state = STATES.none;
	private String _sessionId;
	private String _domId;
	private HttpClient _client;
	private int _taskNum;
	private long _userTaskBaseTime;
	private long _loginTime;
	private long _logoutTime;
	private volatile boolean _loggedOut;

	public UserTasks(int num, int tid, String homeURL, String user, String pwd, JSONArray tasks, PerfTest perfTest) {
		this._num = num;
		this._tid = tid;
		this._homeURL = homeURL;
		this._user = user;
		this._pwd = pwd;
		this._perfTest = perfTest;
		for (int i = 0; i < tasks.length(); i++) {
			_tasks.add(new UserTask(this, i, tasks.getJSONObject(i)));
		}
	}

	/**
	 * Logs in (unless there is no user, see PerfTest.anonymousLogin), runs the tasks, repeating
	 * them after loopWait while the PerfTest loops, and logs out. Between two tasks it waits
	 * waitTime ms on the task vector (the speed field wakes it); with waitTime 0 or less the
	 * recorded pauses of the script are replayed instead (useSleepTime).
	 */
	public void run() {
		_loginTime = System.currentTimeMillis();
		if (_user != null) {
			try {
				send(PerfTest.injectPassword(PerfTest.injectLoginName(_perfTest.loginUrl, _user), _pwd));
			} catch (Exception e) {
				System.err.println("login of " + _user + " failed: " + e);
			}
		}
		do {
			_userTaskBaseTime = _tasks.isEmpty() ? 0 : _tasks.get(0).getSrcTime();
			for (int i = 0; i < _tasks.size() && !_loggedOut; i++) {
				while (_perfTest.isPausing) {
					waitOnTasks(1000);
				}
				_taskNum = i;
				UserTask task = _tasks.get(i);
				task.perform();
				_userTaskBaseTime = task.getSrcTime();
				_perfTest.incrementOverallRequests();
				_perfTest.incrementOverallRequestTime(task.getOverallTime());
				if (!useSleepTime()) {
					waitOnTasks(_perfTest.waitTime);
				}
			}
			if (_perfTest.isLooping && !_loggedOut) {
				waitOnTasks(_perfTest.loopWait);
			}
		} while (_perfTest.isLooping && !_loggedOut);
		doLogout();
		if (_client != null) {
			((MultiThreadedHttpConnectionManager) _client.getHttpConnectionManager()).shutdown();
		}
	}

	private void waitOnTasks(long time) {
		if (time <= 0) {
			return;
		}
		Vector<UserTasks> monitor = _perfTest.getConcurrentUserTasks();
		synchronized (monitor) {
			try {
				monitor.wait(time);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Sends home[;jsessionid=ID]?query and returns the body; the first session id seen is kept.
	 */
	private String send(String query) throws IOException {
		GetMethod method = new GetMethod(getHomeURL() + (_sessionId != null ? ";jsessionid=" + _sessionId : "") + "?" + query);
		try {
			getClient().executeMethod(method);
			String body = method.getResponseBodyAsString();
			if (_sessionId == null) {
				_sessionId = PerfTest.extractSessionId(method, body);
			}
			return body;
		} finally {
			method.releaseConnection();
		}
	}

	/**
	 * Sends the logout request once; later calls (Logout button after the run) do nothing.
	 */
	public synchronized void doLogout() {
		if (_loggedOut) {
			return;
		}
		_loggedOut = true;
		try {
			String query = _domId != null ? PerfTest.injectDOMId(_perfTest.logOutUrl, _domId) : removeDOMId(_perfTest.logOutUrl);
			send(query);
		} catch (Exception e) {
			System.err.println("logout of " + _user + " failed: " + e);
		} finally {
			_logoutTime = System.currentTimeMillis();
			setState(STATES.done);
		}
	}

	public HttpClient getClient() {
		if (_client == null) {
			_client = new HttpClient(new MultiThreadedHttpConnectionManager());
		}
		return _client;
	}

	/**
	 * Value of the named cookie in the given response header (e.g. Set-Cookie, JSESSIONID), or
	 * null.
	 */
	public static String getCookieFromHeaders(HttpURLConnection con, String header, String cookie) {
		for (Map.Entry<String, List<String>> entry : con.getHeaderFields().entrySet()) {
			if (header.equalsIgnoreCase(entry.getKey())) {
				for (String value : entry.getValue()) {
					String found = getCookie(value, cookie);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	public static String getCookieFromHeaders(HttpMethod method, String header, String cookie) {
		Header[] headers = method.getResponseHeaders(header);
		for (int i = 0; i < headers.length; i++) {
			String found = getCookie(headers[i].getValue(), cookie);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String getCookie(String headerValue, String cookie) {
		String[] parts = headerValue.split(";");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if (part.startsWith(cookie + "=")) {
				return part.substring(cookie.length() + 1);
			}
		}
		return null;
	}

	/**
	 * Drops every parameter of the query that still holds the ${domIDToInsert} placeholder, for
	 * requests sent before a domId is known.
	 */
	public static String removeDOMId(String query) {
		StringBuilder result = new StringBuilder();
		String[] params = query.split("&", -1);
		for (int i = 0; i < params.length; i++) {
			if (params[i].indexOf("${domIDToInsert}") < 0) {
				if (result.length() > 0) {
					result.append('&');
				}
				result.append(params[i]);
			}
		}
		return result.toString();
	}

	public static void write(InputStream is, ByteArrayOutputStream os) throws IOException {
		byte[] buffer = new byte[8192];
		int read;
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
		}
	}

	public String getDomId() {
		return _domId;
	}

	public void setDomId(String domId) {
		this._domId = domId;
	}

	public String getSessionId() {
		return _sessionId;
	}

	public void setSessionId(String sessionId) {
		this._sessionId = sessionId;
	}

	public String getHomeURL() {
		return _homeURL;
	}

	public PerfTest getPerfTest() {
		return _perfTest;
	}

	public long getLoginTime() {
		return _loginTime;
	}

	public long getLogoutTime() {
		return _logoutTime;
	}

	public void setState(STATES state) {
		this._state = state;
		_perfTest.getTableModel().fireTableDataChanged();
	}

	/**
	 * The recorded pauses are replayed when the PerfTest wait time (speed field) is 0 or less.
	 */
	public boolean useSleepTime() {
		return _perfTest.waitTime <= 0;
	}

	/**
	 * Recorded time of the task run last, so a task sleeps the recorded gap to its predecessor.
	 */
	public long getUserTaskBaseTime() {
		return _userTaskBaseTime;
	}

	/**
	 * Sums of the performed tasks; srcDuration and timeDifference only over tasks with a recorded
	 * duration.
	 */
	public JSONObject getStatisticData() {
		long taskCount = 0, srcDuration = 0, overallTime = 0, timeDifference = 0, byteReceived = 0, errorCount = 0;
		long slowestTaskID = -1, slowestTime = 0, fastestTaskID = -1, fastestTime = 0;
		for (int i = 0; i < _tasks.size(); i++) {
			UserTask task = _tasks.get(i);
			if (task.getRunState() != 2) {
				continue;
			}
			JSONObject stat = task.getStatisticData();
			long time = stat.getLong("overallTime");
			taskCount++;
			overallTime += time;
			byteReceived += stat.getLong("byteReceived");
			if (stat.has("error")) {
				errorCount++;
			}
			if (task.getDuration() >= 0) {
				srcDuration += task.getDuration();
				timeDifference += task.getProcessingDifference();
			}
			if (slowestTaskID < 0 || time > slowestTime) {
				slowestTaskID = i;
				slowestTime = time;
			}
			if (fastestTaskID < 0 || time < fastestTime) {
				fastestTaskID = i;
				fastestTime = time;
			}
		}
		JSONObject data = new JSONObject();
		data.put("taskCount", taskCount);
		data.put("srcDuration", srcDuration);
		data.put("overallTime", overallTime);
		data.put("timeDifference", timeDifference);
		data.put("byteReceived", byteReceived);
		data.put("errorCount", errorCount);
		data.put("averageTime", taskCount > 0 ? overallTime / taskCount : 0);
		data.put("slowestTaskID", slowestTaskID);
		data.put("slowestTime", slowestTime);
		data.put("fastestTaskID", fastestTaskID);
		data.put("fastestTime", fastestTime);
		return data;
	}

	/**
	 * Row of the users table: Num, taskNum, state, _sessionId, _domId, _user, lastUsedURL,
	 * lastResult, errors.
	 */
	public List getTableModelData() {
		UserTask task = _tasks.isEmpty() ? null : _tasks.get(_taskNum);
		int errors = 0;
		for (int i = 0; i < _tasks.size(); i++) {
			if (_tasks.get(i).getError() != null) {
				errors++;
			}
		}
		return Arrays.asList(_num, _taskNum, _state, _sessionId, _domId, _user, task != null ? task.getLastUsedURLString() : null,
				task != null ? task.getValueAt(Arrays.asList(UserTask.dataNames).indexOf("lastResult")) : null, errors);
	}

	/**
	 * HTML summary of this user and its tasks for the detail window.
	 */
	public String getTaskTableModelDataInfo() {
		StringBuilder html = new StringBuilder("<html><body>");
		html.append("<h3>" + _num + " " + _user + " (" + _state + ")</h3>");
		html.append("<p>thread " + _tid + ", session " + _sessionId + ", domId " + _domId + "</p>");
		html.append("<p>" + getStatisticData() + "</p>");
		html.append("<table border=\"1\"><tr><th>pos</th><th>state</th><th>status</th><th>duration</th><th>url</th><th>error</th></tr>");
		for (int i = 0; i < _tasks.size(); i++) {
			UserTask task = _tasks.get(i);
			html.append("<tr><td>" + i + "</td><td>" + task.getState() + "</td><td>" + task.getStatusLine() + "</td><td>" + task.getOverallTime()
					+ "</td><td>" + task.getLastUsedURLString() + "</td><td>" + task.getError() + "</td></tr>");
		}
		html.append("</table></body></html>");
		return html.toString();
	}

	public int getColumnCount() {
		return UserTask.dataNames.length;
	}

	public String getColumnName(int column) {
		return UserTask.dataNames[column];
	}

	public int getRowCount() {
		return _tasks.size();
	}

	public Object getValueAt(int row, int column) {
		return _tasks.get(row).getValueAt(column);
	}
}
