package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import java.util.*;

public class LinkHelper {
    public LinkHelper(String p0) {}
    public LinkHelper add(String p0) { return null; }
    public LinkHelper append(String p0) { return null; }
    public LinkHelper appendURLParam(String p0, String p1) { return null; }
    public static String buildDialogActionLink(String p0, String p1, int p2, int p3, int p4, int p5, Object p6) { return null; }
    public static String buildLink(String p0, String p1, String p2, String p3, String p4) { return null; }
    public static String buildLink(String p0, String p1, String p2, String p3, String p4, String p5) { return null; }
    public static String createRequestLoopback(javax.servlet.http.HttpServletRequest p0, Map p1) { return null; }
    public static String getDocumentID_URLParam(Document p0) { return null; }
    public static StringBuffer getRequestURL(javax.servlet.http.HttpServletRequest p0) { return null; }
    public static String getSendRequestAction(Object p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) { return null; }
    public static String getTargetApp(javax.servlet.http.HttpServletRequest p0) { return null; }
    public static String getTargetApp(javax.servlet.http.HttpServletRequest p0, String p1) { return null; }
    public static String getTargetServlet(javax.servlet.http.HttpServletRequest p0) { return null; }
    public static String sendBrireLinHRefAction(String p0, String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8) { return null; }
    public LinkHelper set(String p0) { return null; }
    public String toLinkString(String p0) { return null; }
}
