package com.brirelin.objectivehtml.utils;

import com.brirelin.core.type.Type;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import java.util.*;

public class HtmlUtils {
    public static void appendClassAttribute(HtmlWidget p0, String p1) { }
    public static HtmlTag createImageButton(Type p0, HtmlDiv p1, String p2, String p3, String p4, String p5, String p6, Object p7, Object p8, String p9) { return null; }
    public static String createImageHREF(Object p0, String p1, Object p2, String p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9, Object p10, String p11, String p12) { return null; }
    public static String createImageTag(String p0, String p1, String p2, String p3, String p4) { return null; }
    public static String createImageTag(String p0, String p1, String p2, String p3, String p4, String p5) { return null; }
    public static String createScriptTag(String p0) { return null; }
    public static Map getParameters(javax.servlet.http.HttpServletRequest p0) { return null; }
    public static String htmlSpecialChars(String p0) { return null; }
    public static String printHTMLChilds(HtmlContainerWidget p0) { return null; }
    public static String tagTextBold(String p0) { return null; }
    public static String toRequestParamString(Map p0) { return null; }
}
