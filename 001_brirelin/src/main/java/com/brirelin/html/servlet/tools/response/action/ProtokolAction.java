/*
 * Builds client-side script actions and queues them on the AJAX response for the current request.
 * Most static helpers format a JavaScript call as text, wrap it with createBrowserScript into a
 * client response action, and store it in a ProtokolAction, whose toProtokol hands the stored
 * string back unchanged. callBrowserScript appends the action at the end and skips it when the
 * response already contains an equal action. Request-based helpers look up the response with
 * getAJAXResponse and do nothing when there is none. A few helpers add raw or inner-HTML actions
 * directly, without that duplicate check.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AJAXResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProtokolAction extends AbstractResponseAction {
	public static final String JS_METHOD_INITAUTOFIELDS    = "initAutoFields();";
	/**
	 * Payload returned as-is by toProtokol; equality is decided on this string.
	 */
	private String _protokol;
	
	public ProtokolAction(String protokol) {
		super(null);
		this._protokol = protokol;
	}

	public String getProtokol() {
		return _protokol;
	}
	
	@Override
	public boolean equals(Object obj) {
		// Two actions with the same non-null payload are equal whatever their identity; a null
		// payload falls back to the parent's equality.
		if (obj instanceof ProtokolAction && _protokol != null) {
			return _protokol.equals(((ProtokolAction) obj).getProtokol());
		}
		return super.equals(obj);
	}

	@Override
	public Object toProtokol(HttpServletRequest request) {
		return _protokol;
	}
	
	/**
	 * Button id is "button_search_" plus the DOM id, so domID "d7" targets "button_search_d7".
	 */
	public static void clickHTMLSearchButton(HttpServletRequest request, String domID, int latency) {
		clickHTMLButton(request, "button_search_" + domID, latency);
	}

	/**
	 * Finds the response through the document rather than the request, and uses the document's own
	 * ID for the button id.
	 */
	public static void clickHTMLSearchButton(Document dom, int latency) {
		AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(dom);
		ajax.addAction(new ProtokolAction(createBrowserScript(createHTMLButtonClickJS("button_search_" + dom.getDocumentID(), latency))));
	}
	
	/**
	 * Uses addAction rather than callBrowserScript, so a repeated click is queued again instead of
	 * being skipped.
	 */
	public static void clickHTMLButton(HttpServletRequest request,String id, int latency) {
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			resp.addAction(new ProtokolAction(createBrowserScript(createHTMLButtonClickJS(id, latency))));
		}
	}

	/**
	 * For id "save" and latency 200 this yields performOnClick('save', 200, null, null).
	 */
	public static String createHTMLButtonClickJS(String id, int latency) {
		return "performOnClick('" + id + "', " + latency + ", null, null)";
	}
	
	public static void registerKeyboardShortcutForButton(HttpServletRequest request, String shortCut,String buttonID) 
	{		
		// The JSON array is embedded inside a double-quoted JS string argument, so its quotes are
		// backslash-escaped. With shortCut "ctrl+s" and buttonID "ok" the script is
		// registerKeyBindings("[{\"key\":\"ctrl+s\",\"functionCall\":\"performClick(\'#ok\');\"}]").
		String keyJS = "[{\\\"key\\\":\\\"" + shortCut + "\\\",\\\"functionCall\\\":\\\"performClick(\\'#" + buttonID + "\\');\\\"}]";
		callBrowserScript(request, "registerKeyBindings(\"" + keyJS+ "\")");
	}

	public static void callBrowserScript(HttpServletRequest request, String script) {
		AJAXResponse resp = getAJAXResponse(request);
		callBrowserScript(resp, script);
	}

	/**
	 * A null response is ignored, and a script equal to one already queued is not added a second
	 * time.
	 */
	public static void callBrowserScript(AJAXResponse resp, String script) {
		if (resp != null) {
			ProtokolAction action = new ProtokolAction(createBrowserScript(script));
			if (!resp.containsAction(action)) {
				resp.addActionAtEnd(action);
			}
		}
	}

	/**
	 * Defaults the disabled CSS class to "ui-state-disabled-faded".
	 */
	public static void callSetEnabledHTMLElement(AJAXResponse response,String srcElementID, boolean enabled)
	{
		callSetEnabledHTMLElement(response, srcElementID, enabled, "ui-state-disabled-faded");
	}
	
	public static void callSetEnabledHTMLElement(AJAXResponse response,String srcElementID, boolean enabled,String cssDisabledClassName)
	{
		// The flag is sent as a quoted string 'true' or 'false', and the class argument is left
		// out when null: id "b1", false, null gives
		// setEnabledForElement(document.getElementById('b1'),'false').
		callBrowserScript(response, "setEnabledForElement(document.getElementById('" + srcElementID + "'),'" + enabled + "'" + (cssDisabledClassName != null ? ",'" + cssDisabledClassName + "'" : "") + ")");		
	}
	
	public static void callSetEnabledHTMLElement(HttpServletRequest request,String srcElementID, boolean enabled)
	{
		callSetEnabledHTMLElement(request, srcElementID, enabled, "ui-state-disabled-faded");
	}
	
	public static void callSetEnabledHTMLElement(HttpServletRequest request,String srcElementID, boolean enabled,String cssDisabledClassName)
	{
		callBrowserScript(request, "setEnabledForElement(document.getElementById('" + srcElementID + "'),'" + enabled + "'" + (cssDisabledClassName != null ? ",'" + cssDisabledClassName + "'" : "") + ")");		
	}

  public static void callSetEnabledHTMLElement(Document dom,String srcElementID, boolean enabled,String cssDisabledClassName)
	{
		// Goes through AJAXHTMLResponse.callBrowserScript with the document's root type instead of
		// resolving a response from a request.
		AJAXHTMLResponse.callBrowserScript(dom.getRootType(), "setEnabledForElement(document.getElementById('" + srcElementID + "'),'" + enabled + "'" + (cssDisabledClassName != null ? ",'" + cssDisabledClassName + "'" : "") + ")");		
	}
	public static void callSetApplicationRequired(HttpServletRequest request,String srcElementID, boolean isRequired) {
		callBrowserScript(request, "setApplicationRequired('" + srcElementID + "', '" + isRequired + "')");
	}
	
	/**
	 * Sends one setApplicationRequiredFields script covering every node and returns the nodes
	 * whose required flag is hidden. Nodes with null data are skipped. When a type hides its flag,
	 * its mandatory and cardinality errors are removed first. A node counts as required if it is
	 * simple with minOccurs > 0, is complex with a mandatory axis, or has an application-required
	 * style. It must also be visible under its user-object context.
	 */
	public static List<GenericTreeNode<Type,Type>> callSetDynamicApplicationRequired(HttpServletRequest request,List<GenericTreeNode<Type,Type>> srcElements) {
		JSONObject     out        = new JSONObject();
		JSONArray      reqEntries = new JSONArray();
		List<GenericTreeNode<Type,Type>> elements = new ArrayList<GenericTreeNode<Type,Type>>();
		for (int s=0;s<srcElements.size();s++) {
			GenericTreeNode<Type,Type>  aNode = srcElements.get(s);
			if (aNode.getData() != null) {
				boolean showRequired = ((Type) aNode.getData()).showRequiredFlag();
				if (!showRequired) {
					((Type) aNode.getData()).getDOM().getErrorController().removeMandatoryAndCardinalityValidationErrors(((Type) aNode.getData()));
				}
				boolean isAppRequired = ((Type) aNode.getData()).getStyle().isApplicationRequired();
				boolean isVisible     = ((Type) aNode.getData()).getStyle((Type) aNode.getUserObject()).isVisibleAtRuntime();
				boolean isMand = false;
				if (((Type) aNode.getData()).isSimple()) {
					isMand = ((Type) aNode.getData()).getSchemaElement().getMinOccurs() > 0;
				} else {
					isMand = ((Type) aNode.getData()).isMandatoryAxis();
				}
				if (isVisible && (isMand || isAppRequired)) {
					List<Visualizer> vises = TypeVisualizerFactory.getInstance().getAllVisualizers((Type) aNode.getData());
					// One entry per non-null visualizer. A hidden-flag node with two visualizers
					// adds two entries with isRequired false and lands in the returned list twice.
					for (int v=0;v<vises.size();v++) {
						Visualizer vis = vises.get(v);
						if (vis != null) {
							String id = XPathEncoder.encode(vis.getModel(),vis.getContext());
							JSONObject     aEntry = new JSONObject();
							aEntry.put("ID",          id);
							aEntry.put("isRequired", showRequired);
							reqEntries.put(aEntry);
							if (!showRequired) {
								elements.add(aNode);
							}
						}
					}
				}
			}
		}		
		out.put("arFields", reqEntries);
		// The JSON text is wrapped in single quotes, giving
		// setApplicationRequiredFields('{"arFields":[...]}').
		callBrowserScript(request, "setApplicationRequiredFields('" + out.toString() + "')");
		return elements;
	}

	/**
	 * Unblocks the whole UI first, then unblocks the given input element only when an id is
	 * supplied.
	 */
	public static void callUnblockDialog(HttpServletRequest request,String srcElementID) {
		callBrowserScript(request, "$.unblockUI();");
		if (srcElementID != null) {
  		blockInputElement(request, srcElementID, false);
		}
	}
	
	public static void blockInputElement(HttpServletRequest request,String id,boolean block) {
		// Unlike setEnabledForElement, the boolean is emitted unquoted.
		callBrowserScript(request, "blockInputElement(null, '" + id + "', " + block + ")");
	}
	
	public static void refreshVisualizer(HttpServletRequest request, String id,
			String hrefTarget) {
		// Quotes a non-null target; a null target concatenates as the bare JS literal null, so id
		// "x" gives refreshVisualizer('x',null).
		if (hrefTarget != null) {
			hrefTarget = "'" + hrefTarget + "'";
		}
		callBrowserScript(request, "refreshVisualizer('" + id + "'," + hrefTarget + ")");
	}
	
	public static void refreshAllVisualizer(HttpServletRequest request,Type aType, String hrefTarget) {
		if (hrefTarget != null) {
			hrefTarget = "'" + hrefTarget + "'";
		}
		// Queues one refresh per view context type; an empty array queues nothing.
		Type[] ctxs = aType.getViewContextTypes();
		for (Type ctx: ctxs) {
			callBrowserScript(request, "refreshVisualizer('" + XPathEncoder.encode(aType, ctx) + "'," + hrefTarget + ")");
		}
	}

	public static void callSetInnerHTML(HttpServletRequest request,Type aType) {
		Type[] ctxs = aType.getViewContextTypes();
		for (Type ctx: ctxs) {
			// The target is "div_" plus the same encoded id, so each visualizer reloads into its
			// own wrapper div.
			String hrefTarget = "'div_" + XPathEncoder.encode(aType, ctx) + "'";
			callBrowserScript(request, "refreshVisualizer('" + XPathEncoder.encode(aType, ctx) + "'," + hrefTarget + ")");
		}
	}

	public static void refresh(HttpServletRequest request, String id) {
	  callBrowserScript(request, "refreshDOM('" + id+ "')");
	}
	
	public static void reloadPage(HttpServletRequest request) {
		callBrowserScript(request, "window.location.reload()");
	}

	public static String createBrowserScript(String script) {
		// Wraps the script as a "uiAction" of kind "callJavaScriptFunction", with null for the
		// third argument.
		return AJAXHTMLResponse.createClientResponseAction("uiAction","callJavaScriptFunction",(String) null,script);		
	}
		
	public static void addProtokolString(HttpServletRequest request,String protokol) {
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			// Adds the raw string without wrapping it as a script and without the duplicate check.
			resp.addAction(new ProtokolAction(protokol));
		}	
	}
	public void setProtokol(StringBuffer protokol) {
		// Stores a snapshot, so later changes to the buffer are not seen.
		this._protokol = protokol.toString();
	}
	
	public static void setInnerHTML(HttpServletRequest request, String targetID, String innerHTML,boolean replaceTarget) {
		
		AJAXResponse resp = getAJAXResponse(request);
		if (resp != null) {
			// Queues an inner-HTML replacement action instead of a script; no response means
			// nothing is sent.
			resp.addAction(new ProtokolAction(AbstractAJAXHTMLResponse.createSetInnerHTMLResponseAction(null,targetID,innerHTML,replaceTarget)));
		}	
		
	}

}
