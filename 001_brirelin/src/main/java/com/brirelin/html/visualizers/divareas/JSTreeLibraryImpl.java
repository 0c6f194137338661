/*
 * Builds the client-side jsTree pieces: javascript: URLs that open or close every node of a tree
 * div, and a deferred script element that turns a div into a jsTree whose open and closed state is
 * saved by the state plugin. Optional configuration fragments, such as the one that hides icons,
 * are spliced into that script through the params string.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;

public class JSTreeLibraryImpl implements CSSConstants, HTMLConstants {
	
	public static String getOpenAllJS(String id) {
		return "javascript:$('#"+id+"').jstree(true).open_all()";
	}

	public static String getCloseAllJS(String id) {
		return "javascript:$('#"+id+"').jstree(true).close_all()";	
	}

	public static String getToggleNodeJS(String id) {
		return null;
	}

	public static boolean appendStartScript(HtmlContainerWidget treeRoot, String divID, Object node, String params) {
        HtmlScript js = new HtmlScript();
        js.setAttribute("type", "text/javascript");
		StringBuffer jsContent = new StringBuffer();
		// default jstree cookie state key
		String rootID = divID;
		if(node instanceof TreeNode) {
			TreeNode treeNode = (TreeNode) node;
			rootID = "jax-tree-" + XPathEncoder.encode(treeNode.getType());
		} 
		// params is inserted unchanged before 'plugins', so a non-null value must end with a
		// comma, as the getHideIconsParams fragment does.
		jsContent.append("$('#"+divID+"').jstree({ 'state' : { 'key' : '"+rootID+"' },"+(params!=null?params:"")+"'plugins' : [ 'state' ]});");
		jsContent.append("bindLinkToJSTree('#"+divID+"');");
		
		// Escaping is off so the quotes in the script body reach the browser unchanged.
		js.setAutoEscape(false);
		js.setAttribute("defer", "defer");
		js.setText(jsContent.toString());
		treeRoot.appendChild(js);
		
		return true;
	}
		
    public static void setExpanded(HtmlContainerWidget currentWidget) {
    	currentWidget.appendClassAttribute("jstree-open");
    }


	
	public static String getHideIconsParams() { 
		return "'core' : {'themes' : { 'icons' : false}},";
	}


}
