/*
 * Replays one recorded HTTP request of a performance test and records its timing and outcome. Each
 * instance is built from a JSON object and shares the session id, DOM id, HTTP client and current
 * state with its owning UserTasks. run or perform may first sleep until the recorded offset, then
 * doTask builds the URL, sends a GET and reads the body. When the task had no session id, it hands
 * the session id found in the response back to the owner, and any DOM id found as well, so later
 * tasks reuse them. getData and dataNames expose the results as one table row in matching column
 * order.
 */
package com.brirelin.html.servlet.tools.perf;

import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.perf.UserTasks.STATES;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.ProtocolException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.json.JSONObject;

public class UserTask implements Runnable {

	private String _srcQueryString;
	private long _srcTime;
	private String _srcPostData;
	private long _srcDuration;
	private int _pos;
	private UserTasks _tasks;
	private STATES state = STATES.none;
	private String _lastUsedURLString;
	private String _lastResult;
	private long _timeToReceive;
	private long _startTime;
	private long _stopTime;
	private String _statusLine;
	private String _error;
	/**
	 * Stays 0 until perform() sets it to 1; becomes 2 once perform(sessionID) ends, even on
	 * failure. run() never sets 1.
	 */
	private int _runState;
	private int _byteReceived;
	private long _duration;

	public UserTask(UserTasks tasks, int pos, JSONObject taskO) {
		this._pos = pos;
		this._srcQueryString = taskO.getString("queryString");
		this._srcTime = taskO.getLong("time");
		// A missing duration becomes -1, so getProcessingDifference then goes negative, e.g. -1 -
		// 250 = -251.
		this._srcDuration = taskO.has("duration") ? taskO.getLong("duration") : -1;
		// queryString, time and postData are required; org.json throws a JSONException if any is
		// absent.
		this._srcPostData = taskO.getString("postData");
		setUserTasks(tasks);
	}

	public String getQueryString() {
		return _srcQueryString;
	}

	public long getSrcTime() {
		return _srcTime;
	}

	public int getRunState() {
		return _runState;
	}

	public String getPostData() {
		return _srcPostData;
	}

	public long getDuration() {
		return _srcDuration;
	}

	public long getProcessingDifference() {
		// Recorded minus measured time: 500 - 320 = 180 means the replay ran 180 ms faster than
		// recorded.
		return _srcDuration-_duration;
	}

	public long getStartTime() {
		return _startTime;
	}

	public long getStopTime() {
		return _stopTime;
	}

	public STATES getState() {
		return state;
	}

	public String getLastUsedURLString() {
		return _lastUsedURLString;
	}

	public String getStatusLine() {
		return _statusLine;
	}

	public long getOverallTime() {
		return _duration;
	}

	public String getError() {
		return _error;
	}

	/**
	 * Synchronized on this task, so two threads cannot replay it at once. It uses the owner's
	 * current session id.
	 */
	public synchronized void run() {
		perform(getUserTasks().getSessionId());
	}

	private void perform(String sessionID) {
		try {
			if (getUserTasks().useSleepTime() && getSleepTime() > 0) {
				setState(STATES.waitForExecution);
				try {
					Thread.currentThread();
					// An interruption is only printed; the request is still sent.
					Thread.sleep(getSleepTime());
				} catch (Exception e) {
					System.err.println("interrupted");
				}

			}
			doTask(getQueryString(), sessionID);
		} finally {
			_runState = 2;
		}
	}

	private long getSleepTime() {
		// Offset of the recorded time from the owner's base time, e.g. 10500 - 10000 = 500 ms of
		// sleep. Negative offsets clamp to 0.
		long sleepTime = getSrcTime() - getUserTasks().getUserTaskBaseTime();
		if (sleepTime < 0) {
			return 0;
		}
		return sleepTime;
	}

	public void perform() {
		_runState = 1;
		perform(getUserTasks().getSessionId());
	}

	public void doTask(String task, String sessionID) {
		// An empty or literal "null" query skips the whole request, leaving times, state and
		// duration unchanged.
		if (task.length() > 0 && !"null".equalsIgnoreCase(task)) {
			String url = task;
			url = completeURL(sessionID, url);
			_startTime = System.currentTimeMillis();
			try {
				setState(STATES.send);
				HttpMethod con = doSend(url, sessionID);
				setState(STATES.sent);
				StringBuffer respBuffer = readResponse(con);
				if (respBuffer != null) {
					String resp = respBuffer.toString();
					String domId = PerfTest.extractDOMId(resp);
					// Only a task started without a session id learns one. It stores the id on the
					// owner, so later tasks send the cookie.
					if (sessionID == null) {
						sessionID = PerfTest.extractSessionId(con, resp);
						getUserTasks().setSessionId(sessionID);
					}
					if (domId != null) {
						getUserTasks().setDomId(domId);
					}
				}
				getUserTasks().fireTableRowsUpdated(_pos, _pos + 1);
				if (getUserTasks().getPerfTest().getTableModel() != null) {
					getUserTasks().getPerfTest().getTableModel().fireTableDataChanged();
				}
				setState(STATES.done);
			} catch (Exception ex) {
				// Errors accumulate by concatenation, appending to a non-200 status line that
				// readResponse may already have stored.
				_error = (_error != null) ? _error + ex.toString() : ex.toString();
			} finally {
				// Runs in finally so the duration is measured even when sending or reading throws.
				_stopTime = System.currentTimeMillis();
				_duration = _stopTime - _startTime;
			}
		}
	}

	private String completeURL(String sessionID, String url1) {
		String url = null;
		if (sessionID != null) {
			// Fills the $jSessionID placeholder only when a session exists; otherwise the
			// placeholder stays in the query.
			url = StringUtil.replace(url1, "$jSessionID", "jsessionid=" + sessionID);
		} else {
			url = url1;
		}
		if (url.startsWith("&")) {
			url = url.substring(1, url.length());
		}
		String postData = getPostData();
		// The post data is appended unencoded as a query parameter, since the request is always a
		// GET.
		url = url + "&postData=" + postData;

		if (getUserTasks().getDomId() != null) {
			url = PerfTest.injectDOMId(url, getUserTasks().getDomId());
		} else {
			url = UserTasks.removeDOMId(url);
		}
		url = getUserTasks().getHomeURL() + (sessionID != null ? ";jsessionid=" + sessionID : "") + "?" + url;
		return url;
	}

	public StringBuffer readResponse(HttpMethod httpMethod) throws IOException {
		long startTime = System.currentTimeMillis();
		setState(STATES.awaitResponse);
		String lastResult = null;
		try {
			getUserTasks().getClient().executeMethod(httpMethod);
			setState(STATES.receive);
			InputStream is = httpMethod.getResponseBodyAsStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			UserTasks.write(is, bos);
			setState(STATES.received);
			bos.close();
			is.close();
			byte[] readBuffer = bos.toByteArray();
			_statusLine = httpMethod.getStatusLine().toString();
			// Any status line lacking " 200 " is stored as the error, but the body is still read.
			if (_statusLine != null && _statusLine.indexOf(" 200 ") < 0) {
				_error = _statusLine;
			}

			lastResult = new String(readBuffer, "utf-8");
			if (lastResult != null) {
				// Byte count comes from the raw buffer, and only a 300-limited form of the decoded
				// text is kept.
				_byteReceived = readBuffer.length;
				_lastResult = StringUtil.cut(lastResult, 300);
			}
			long stopTime = System.currentTimeMillis();
			_timeToReceive = (stopTime - startTime);
		} finally {
			// The connection is released whether or not execution and reading succeed.
			httpMethod.releaseConnection();
		}
		return new StringBuffer(lastResult);
	}

	private GetMethod doSend(String url, String sessionID) throws MalformedURLException, IOException, ProtocolException {
		setState(STATES.send);
		// Keeps only the part after the first "?", i.e. the query sent.
		_lastUsedURLString = StringUtil.substringAfter(url, "?");
		GetMethod httpget = new GetMethod(url);
		if (sessionID != null) {
			httpget.setRequestHeader("Cookie", "JSESSIONID=" + sessionID);
		}
		httpget.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		setState(STATES.send);
		return httpget;
	}

	/**
	 * Order must match getData exactly, because column names and values are looked up by the same
	 * index.
	 */
	public static String[] dataNames = { "pos", "timeToReceive", "state", "byteReceived", "lastUsedURLString", "lastResult", "startTime", "stopTime", "statusLine", "error",
			"runState", "duration", "srcDuration", "sleepTime", "srcQueryString", "srcTime", "srcPostData" };

	public String[] getData() {
		// The sleepTime column is recomputed from the owner's current base time on every call.
		String the_data[] = { String.valueOf(_pos), String.valueOf(_timeToReceive), String.valueOf(getState()), String.valueOf(_byteReceived), String.valueOf(_lastUsedURLString), String.valueOf(_lastResult), String.valueOf(_startTime), String.valueOf(_stopTime), String.valueOf(_statusLine),
				String.valueOf(_error), String.valueOf(_runState), String.valueOf(_duration), String.valueOf(_srcDuration), String.valueOf(getSleepTime()), String.valueOf(_srcQueryString), String.valueOf(_srcTime), String.valueOf(_srcPostData) };
		return the_data;
	}

	public String getColumnName(int columnIndex) {
		// An index outside dataNames throws ArrayIndexOutOfBoundsException.
		return dataNames[columnIndex];
	}

	public Object getValueAt(int columnIndex) {
		return getData()[columnIndex];
	}

	public JSONObject getStatisticData() {
		JSONObject stat = new JSONObject();
		stat.put("srcDuration", _srcDuration);
		stat.put("overallTime", _duration);
		stat.put("byteReceived", _byteReceived);
		stat.put("error", _error);
		return stat;
	}

	private UserTasks getUserTasks() {
		return _tasks;
	}

	private void setUserTasks(UserTasks tasks) {
		this._tasks = tasks;
	}

	/**
	 * Mirrors the state onto the owner, so the owner reflects the most recent change by any of its
	 * tasks.
	 */
	private void setState(STATES state) {
		getUserTasks().setState(state);
		this.state = state;
	}

}
