package com.brirelin.objectivehtml.utils;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that build small pieces of HTML as strings and escape text for HTML output.
 */
public class HtmlUtils {

    /**
     * Escapes the characters that have a meaning in HTML text and attribute values:
     * {@code & < > " '}. For example, {@code a<b & "c"} gives {@code a&lt;b &amp; &quot;c&quot;}.
     *
     * @param sText text to escape, may be null
     * @return the escaped text, an empty string for null
     */
    public static String htmlSpecialChars(String sText) {
        return sText == null ? "" : StringUtil.escapeHTML(sText);
    }

    /**
     * Prints the HTML of the children of a container, without the container's own tags, as needed
     * for an innerHTML. A container without children gives its text, as it would print it.
     *
     * @param objContainer the container whose content is printed
     * @return the HTML of the children in output type 1
     */
    public static String printHTMLChilds(HtmlContainerWidget objContainer) {
        StringBuffer sb = new StringBuffer();
        List<HtmlWidget> children = objContainer.getChildrenWidgets();
        if (children.isEmpty()) {
            if (objContainer.getText() != null)
                sb.append(objContainer.isAutoEscape() ? htmlSpecialChars(objContainer.getText()) : objContainer.getText());
        } else {
            for (HtmlWidget child : children) {
                sb.append(child.toString(1));
            }
        }
        return sb.toString();
    }

    /**
     * Builds an img tag, see {@link #createImageTag(String, String, String, String, String, String)}.
     */
    public static String createImageTag(String sTitle, String sID, String sSrc, String sAlt, String sStyle) {
        return createImageTag(sTitle, null, sID, sSrc, sAlt, sStyle);
    }

    /**
     * Builds an img tag such as {@code <img title="t" class="c" id="i" src="a.gif" alt="a" style="s" />}.
     * Null values leave their attribute out; the values are escaped.
     */
    public static String createImageTag(String sTitle, String sClass, String sID, String sSrc, String sAlt, String sStyle) {
        StringBuffer sb = new StringBuffer("<img");
        appendAttribute(sb, "title", sTitle);
        appendAttribute(sb, "class", sClass);
        appendAttribute(sb, "id", sID);
        appendAttribute(sb, "src", sSrc);
        appendAttribute(sb, "alt", sAlt);
        appendAttribute(sb, "style", sStyle);
        sb.append(" />");
        return sb.toString();
    }

    /**
     * Builds a link {@code <a id="i" class="c" href="h">text</a>}. The text is taken as HTML and not
     * escaped. Only the text, the href, the id and the class are used; the other arguments are not
     * read.
     */
    public static String createImageHREF(Object obj1, String sText, Object obj3, String sHref,
            Object obj5, Object obj6, Object obj7, Object obj8, Object obj9,
            Object obj10, Object obj11, String sID, String sClass) {
        StringBuffer sb = new StringBuffer("<a");
        appendAttribute(sb, "id", sID);
        appendAttribute(sb, "class", sClass);
        appendAttribute(sb, "href", sHref);
        sb.append(">");
        if (sText != null)
            sb.append(sText);
        sb.append("</a>");
        return sb.toString();
    }

    /**
     * Adds to the holder a link showing an image, which sends the action for the visualizer to the
     * server and puts the answer into the element with the target id:
     * {@code sendActionRequestHRef(this,'<targetID>','<visualizerID>','<action>','')}.
     *
     * @param model the type whose document gives the image location
     * @param objHolder where the link is added
     * @param sTitle title of the link and the image
     * @param sVisualizerID id of the visualizer the action is meant for
     * @param sImage image file name, e.g. "new.png"
     * @param sTargetID id of the element whose content the answer replaces
     * @param sAction the action, e.g. "createRecursion"
     * @param obj8 not read
     * @param obj9 not read
     * @param sStyle style of the image, may be null
     * @return the link
     */
    public static HtmlTag createImageButton(Type model, HtmlDiv objHolder, String sTitle, String sVisualizerID,
            String sImage, String sTargetID, String sAction, Object obj8, Object obj9, String sStyle) {
        HtmlTag anchor = new HtmlTag(objHolder, "a");
        anchor.setAttribute("href", "javascript:void(0);");
        anchor.setOnClick("sendActionRequestHRef(this,'" + sTargetID + "','" + sVisualizerID + "','" + sAction + "','');");
        if (sTitle != null)
            anchor.setTitle(sTitle);
        anchor.setAutoEscape(false);
        anchor.setText(createImageTag(sTitle, null, AbstractView.getImageLocation(model.getDOM(), sImage), sTitle, sStyle));
        return anchor;
    }

    /**
     * Builds a script tag around the given JavaScript code.
     */
    public static String createScriptTag(String sScript) {
        return "<script type=\"text/javascript\">" + sScript + "</script>";
    }

    /**
     * Encloses the text in a b tag; the text is not escaped.
     */
    public static String tagTextBold(String sText) {
        return "<b>" + sText + "</b>";
    }

    /**
     * Adds the class names that the widget does not have yet, see
     * {@link HtmlWidget#appendClassAttribute(String)}. A null widget is ignored.
     */
    public static void appendClassAttribute(HtmlWidget widget, String sClass) {
        if (widget != null)
            widget.appendClassAttribute(sClass);
    }

    /**
     * Returns the request parameters in a new modifiable map, each name with its first value.
     */
    public static Map getParameters(javax.servlet.http.HttpServletRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        Enumeration names = request.getParameterNames();
        while (names.hasMoreElements()) {
            String sName = (String) names.nextElement();
            params.put(sName, request.getParameter(sName));
        }
        return params;
    }

    /**
     * Joins the map into a request parameter string, each entry as {@code &name=value}, in the
     * map's order and without URL encoding. An empty map gives an empty string.
     */
    public static String toRequestParamString(Map params) {
        StringBuffer sb = new StringBuffer();
        Iterator it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append("&");
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
        }
        return sb.toString();
    }

    private static void appendAttribute(StringBuffer sb, String sName, String sValue) {
        if (sValue != null) {
            sb.append(" ");
            sb.append(sName);
            sb.append("=\"");
            sb.append(htmlSpecialChars(sValue));
            sb.append("\"");
        }
    }
}
