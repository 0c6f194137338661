/*
 * Renders a dialog's control area from a template, DialogControl.html unless another name is
 * given, filling the data map with the title, target servlet and app, document hash, modal and
 * jQuery flags, encoded xpath, body and help content, and styles that hide OK or Cancel. setShowOK
 * and setShowCancel must be called before printHTML; both flags start false, so each button gets
 * display:none unless enabled.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.TemplateHelper;

import freemarker.template.Template;

import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

/**
 * A helper class to render the control area of a dialog
 * from a template.
 *
 */
public class DialogControlDiv
	extends AbstractDivArea
{
	private final static String VAR_CANCEL_STYLE = "cancelStyle";
	private final static String VAR_OK_STYLE = "okStyle";

	private StringBuffer _htmlContent;
	private StringBuffer _htmlHelpContent;
	private String _actionClassName;
	private String _templateName;
	private boolean _isModal;
	private boolean _showOK;
	private boolean _showCancel;
	private Type _sourceType;
	private Type _ctx;
	private boolean _useJQuery;

	public DialogControlDiv(String webAppContext, String css, String actionClassName,
		Type sourceType, Type context, StringBuffer htmlContent, StringBuffer
        htmlHelpContent, boolean isModal, String templateName, boolean useJQuery)
	{
		super(webAppContext,css);
		_sourceType = sourceType;
		_ctx = context;

		_htmlContent = htmlContent;
		_htmlHelpContent = htmlHelpContent;
		_actionClassName = actionClassName;
		_isModal = isModal;
		_useJQuery = useJQuery;
		_templateName = templateName;
		if (_templateName == null || _templateName.length() == 0)
			_templateName = "DialogControl.html";
	}

    @Override
	public String printHTML(HttpServletRequest request, Type holder,
		Type ctx, boolean noscript, boolean ignoreChange)
	{
		try
		{
			Template template = getTemplate(request, null, _templateName);

			HashMap data = new HashMap();
			Type dataHolder = holder;
			// A holder carrying a node_resolved client property is replaced by that resolved type,
			// which then supplies the title, document and xpath.
			if (dataHolder.getClientProperty("node_resolved") != null)
				dataHolder = (Type)dataHolder.getClientProperty("node_resolved");

			String title = dataHolder.getStyle().getCaptionTitleLabel();
			data.put(AbstractDivArea.VAR_TITLE,title);
			data.put(AbstractDivArea.VAR_STYLE_NAME,getCSSName());
			data.put("TARGET_SERVLET",LinkHelper.getTargetServlet(request));

			data.put("TARGET_APP",LinkHelper.getTargetApp(request,dataHolder.getDOM().getAppContext()));


			// domId here is the document's hashCode rather than its document ID.
			data.put("domId",String.valueOf(dataHolder.getDOM().hashCode()));
			data.put("isModal",String.valueOf(_isModal));

			// the title is hidden when jQuery is used

		    data.put("titleStyle",((_useJQuery)? "display:none":""));
		    // postJs is copied into the map only when the document's client properties define it.
		    data.put("useJQuery",((_useJQuery)? "true":"false"));
		   if (dataHolder.getDOM().getClientProperties().get("postJs")!=null)
		      data.put("postJs",(dataHolder.getDOM().getClientProperties().get("postJs")));

			// The same encoded xpath goes under both the xpath and xpathOpener keys.
			String holderID = XPathEncoder.encode(dataHolder, ctx);
			data.put(AbstractDivArea.VAR_XPATH,holderID);

			// A missing body becomes an empty buffer and is kept in the field for later calls.
			if (_htmlContent == null)
				_htmlContent = new StringBuffer("");

			data.put("actionClassName",_actionClassName);
			data.put("helpContent",(_htmlHelpContent != null) ? _htmlHelpContent.toString() : "");

			data.put(AbstractDivArea.VAR_XPATH_HOLDER,holderID);
			data.put(AbstractDivArea.VAR_HTML_CONTENT,_htmlContent);

			// Only hiding styles are set; for a shown button its style key is absent from the map.
			if (!_showOK)
				data.put(VAR_OK_STYLE,"display:none;");

			if (!_showCancel)
				data.put(VAR_CANCEL_STYLE,"display:none;");

			return TemplateHelper.process(request, template, data, null);
		}
		catch (Exception ex)
		{
			// Any failure, including template loading, is logged and yields null.
			LogRegistry.getInstance().printStackTrace(ex);
			return null;
		}
	}

	public void setShowCancel(boolean showCancel)
	{
		_showCancel = showCancel;
	}

	public void setShowOK(boolean showOK)
	{
		_showOK = showOK;
	}
}
