package com.brirelin.html.servlet.tools.perf;

import java.util.*;

public class UserTasks extends javax.swing.table.AbstractTableModel implements Runnable {
    public UserTasks(int p0, int p1, String p2, String p3, String p4, org.json.JSONArray p5, PerfTest p6) {}
    public void doLogout() { }
    public org.apache.commons.httpclient.HttpClient getClient() { return null; }
    public int getColumnCount() { return 0; }
    public static String getCookieFromHeaders(java.net.HttpURLConnection p0, String p1, String p2) { return null; }
    public static String getCookieFromHeaders(org.apache.commons.httpclient.HttpMethod p0, String p1, String p2) { return null; }
    public String getDomId() { return null; }
    public String getHomeURL() { return null; }
    public long getLoginTime() { return 0; }
    public long getLogoutTime() { return 0; }
    public PerfTest getPerfTest() { return null; }
    public int getRowCount() { return 0; }
    public String getSessionId() { return null; }
    public org.json.JSONObject getStatisticData() { return null; }
    public String getTaskTableModelDataInfo() { return null; }
    public long getUserTaskBaseTime() { return 0; }
    public Object getValueAt(int p0, int p1) { return null; }
    public static String removeDOMId(String p0) { return null; }
    public void run() { }
    public void setDomId(String p0) { }
    public void setSessionId(String p0) { }
    public void setState(UserTasks.STATES p0) { }
    public boolean useSleepTime() { return false; }
    public static void write(java.io.InputStream p0, java.io.ByteArrayOutputStream p1) { }
    public enum STATES {
        awaitResponse, done, none, receive, received, send, sent, waitForExecution, waitForLoginShifted;
    }
}
