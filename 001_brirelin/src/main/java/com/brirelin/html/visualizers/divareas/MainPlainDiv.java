/*
 * Renders a plain main page from the MainPlain.html template, for a document that may be absent.
 * printHTML fills the template model with the target servlet and application, the style name, the
 * noscript fallback and the representation markup. It also adds the document id and HTML link
 * given at construction.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

public class MainPlainDiv extends MainDiv {

	private String _htmlLink;
	private String _domID;

	/**
	 * The superclass gets nulls for its first two arguments and false for both flags; only the web
	 * app context and the CSS are passed on.
	 */
	public MainPlainDiv(String webAppContext, String css, String domID, String htmlLink) {
		super(null, null, webAppContext, css, false, false);
		_htmlLink = htmlLink;
		_domID = domID;
	}

	/**
	 * holder may be null (a plain page has no document). Returns null after logging on any failure.
	 */
	public String printHTML(HttpServletRequest aRequest, Type holder, boolean noscript, boolean refreshTree) {
		try {
			Template template = getTemplate(aRequest, null, "MainPlain.html");
			HashMap data = new HashMap();
			String repDisplay = "";
			// showMDI is fixed to false, so the representation area is always rendered with
			// display:none.
			boolean showMDI = false;
			if (!showMDI)
				repDisplay = "display:none";
			String representationDIV = getRepresentations(aRequest);

			data.put("TARGET_SERVLET", LinkHelper.getTargetServlet(aRequest));
			// Without a holder, the application context falls back to the web app context given at
			// construction.
			data.put("TARGET_APP", LinkHelper.getTargetApp(aRequest, holder != null ? holder
					.getDOM().getAppContext() : getWebAppContext()));
			data.put("styleName", getCSSName());
			data.put("representationDisplay", repDisplay);
			data.put("noscript", AbstractDivArea.getNoScriptHTML(aRequest, holder != null ? holder.getDOM() : null, null));
			data.put("div_representation", representationDIV);
			// Passed to the template as a ready query fragment. For example, domID 42 becomes
			// domId=42.
			data.put("domId", "domId="+_domID);
			data.put("htmlLink", _htmlLink);
			return TemplateHelper.process(aRequest, template, data, null);
		}
		catch (Exception ex) {
			LogRegistry.getInstance().printStackTrace(ex);
			LogRegistry.getInstance().error(this.getClass(), ex);
			return null;
		}
	}
}
