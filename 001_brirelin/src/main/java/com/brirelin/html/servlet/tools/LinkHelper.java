package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Builds the URLs and the client script calls of links and buttons. The script calls name
 * functions of the client script:
 * <ul>
 * <li>sendActionRequestHRef(el, container, xpath, action, params, postActions)</li>
 * <li>sendActionRequestHRefTarget(el, hrefTarget, divTarget, xpath, action, params, postActions[, data])</li>
 * <li>performDialogAction(el, xpath, actionClass, positioning, modal, node, params)</li>
 * </ul>
 * String arguments are quoted with single quotes, a missing one is the literal null. params and
 * postActions are URL parameter strings starting with "&amp;amp;" (or "&amp;").
 * <p>
 * The builder (new LinkHelper(prefix).set(..).append(..)...) writes other calls, e.g.
 * <code>sendActionRequestHRef(this,'div_X','X','visualize','&amp;amp;selection=..');</code>.
 */
public class LinkHelper {
    private final StringBuilder _link;

    public LinkHelper(String prefix) {
        _link = new StringBuilder(prefix != null ? prefix : "");
    }

    /** Appends raw text. */
    public LinkHelper add(String raw) {
        _link.append(raw);
        return this;
    }

    /** Appends a further quoted argument: ,'value' */
    public LinkHelper append(String value) {
        _link.append(',').append(quote(value));
        return this;
    }

    /** Appends &amp;amp;name=value */
    public LinkHelper appendURLParam(String name, String value) {
        _link.append("&amp;").append(name).append('=').append(value);
        return this;
    }

    /** Appends a quoted argument: 'value' */
    public LinkHelper set(String value) {
        _link.append(quote(value));
        return this;
    }

    public String toLinkString(String suffix) {
        return _link.toString() + (suffix != null ? suffix : "");
    }

    /**
     * Script that opens the edit dialog of a new list row: the list (xpath) is the source, the
     * row (newXpath) the node shown in the dialog. positioning is "left,top,width,height". The
     * client adds the document id, as the call carries no parameters.
     */
    public static String buildDialogActionLink(String xpath, String newXpath, int x, int y, int height, int width, Object ref) {
        return "performDialogAction(null," + quote(xpath) + ",''," + quote(x + "," + y + "," + width + "," + height) + ",'true',"
            + quote(newXpath) + ",null);";
    }

    public static String buildLink(String container, String xpath, String action, String params, String postHREF) {
        return buildLink(null, container, xpath, action, params, postHREF);
    }

    /**
     * A javascript: link sending the action for xpath, whose HTML answer replaces the content of
     * container. script runs before the request. Example:
     * <code>javascript:sendActionRequestHRef(this,'div_X','X','deleteListNode','&amp;amp;middleNodeXpath=Y',null);</code>
     */
    public static String buildLink(String script, String container, String xpath, String action, String params, String postHREF) {
        return "javascript:" + (script != null ? script : "") + "sendActionRequestHRef(this," + quote(container) + "," + quote(xpath) + ","
            + quote(action) + "," + quote(params != null ? toParams(params) : null) + "," + quote(postHREF) + ");";
    }

    /**
     * Script that sends the current request again with the given parameters (e.g. after an OK of
     * a confirm dialog). Its HTML answer goes to the request's HTML_TARGET_NAME.
     */
    public static String createRequestLoopback(HttpServletRequest request, Map params) {
        return getSendRequestAction(null, "this", getTargetServlet(request) + "?", (String) params.get("HTML_TARGET_NAME"),
            (String) params.get("xpath"), (String) params.get("action"), HtmlUtils.toRequestParamString(params), null, null);
    }

    public static String getDocumentID_URLParam(Document dom) {
        return "domId=" + dom.getDocumentID();
    }

    public static StringBuffer getRequestURL(HttpServletRequest request) {
        return request != null ? request.getRequestURL() : null;
    }

    /** sendActionRequestHRefTarget call; sourceElement is a script expression such as "this". */
    public static String getSendRequestAction(Object ref, String sourceElement, String hrefTarget, String htmlTargetName, String xpath,
        String actionName, String params, String postActions, String data) {
        return "sendActionRequestHRefTarget(" + (sourceElement != null ? sourceElement : "null") + "," + quote(hrefTarget) + ","
            + quote(htmlTargetName) + "," + quote(xpath) + "," + quote(actionName) + "," + quote(params) + "," + quote(postActions) + ","
            + quote(data) + ");";
    }

    public static String getTargetApp(HttpServletRequest request) {
        return getTargetApp(request, null);
    }

    /**
     * The value of the app parameter the framework's requests carry: the one of the current
     * request, else "brirelin" (the value BrireLinRequestFilter hands to the framework).
     */
    public static String getTargetApp(HttpServletRequest request, String appContext) {
        String app = request != null ? BrireLinSession.getParameter(request, "app") : null;
        return app != null ? app : "brirelin";
    }

    /** The servlet URL the client sends its requests to: the session's target servlet, else the request URI. */
    public static String getTargetServlet(HttpServletRequest request) {
        if (request == null) {
            return null;
        }
        BrireLinSession session = BrireLinServletAdapter.getBrireLinSession(request, false);
        if (session != null && session.getTargetServlet() != null) {
            return session.getTargetServlet();
        }
        return request.getRequestURI();
    }

    /**
     * sendActionRequestHRefTarget call that sends paramName=paramValue (as the action argument if
     * paramName is "action") with the document id and params; the HTML answer goes to divTarget.
     * domId is the id or "domId=id".
     */
    public static String sendBrireLinHRefAction(String srcElem, String domId, String hrefTarget, String divTarget, String xpath,
        String paramName, String paramValue, String params, String postActions) {
        StringBuilder allParams = new StringBuilder();
        if (domId != null) {
            allParams.append(toParams(domId.startsWith("domId=") ? domId : "domId=" + domId));
        }
        boolean isAction = "action".equals(paramName);
        if (!isAction && paramName != null) {
            allParams.append("&amp;").append(paramName).append('=').append(paramValue);
        }
        if (params != null) {
            allParams.append(toParams(params));
        }
        return getSendRequestAction(null, srcElem, hrefTarget, divTarget, xpath, isAction ? paramValue : null, allParams.toString(),
            postActions, null);
    }

    // "a=1" -> "&amp;a=1"; strings already starting with "&" stay
    private static String toParams(String params) {
        return params.startsWith("&") ? params : "&amp;" + params;
    }

    // 'value' with quote and backslash escaped; null -> null
    private static String quote(String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }
}
