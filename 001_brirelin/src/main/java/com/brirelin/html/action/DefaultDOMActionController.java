package com.brirelin.html.action;

import com.brirelin.core.dom.Document;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.ButtonControlModifier;
import com.brirelin.html.servlet.ResultObject;
import java.util.*;

public class DefaultDOMActionController extends DefaultActionController {
    public DefaultDOMActionController() {}
    public Document getDOM() { return null; }
    public String[][] getHTMLButtonControls(javax.servlet.http.HttpServletRequest p0, ButtonControlModifier p1) { return null; }
    public ResultObject performUserAction(javax.servlet.http.HttpServletRequest p0, javax.servlet.http.HttpServletResponse p1, String p2) { return null; }
    public static ResultObject setClientStatusBarMessage(javax.servlet.http.HttpServletRequest p0, Object p1, ResultObject p2, Object p3, Object p4, Object p5, boolean p6) { return null; }
    public ResultObject validate(XPathEncoder.ComponentKey p0) throws java.io.IOException, freemarker.template.TemplateException { return null; }
}
