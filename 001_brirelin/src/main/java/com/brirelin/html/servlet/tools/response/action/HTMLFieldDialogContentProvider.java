/*
 * Abstract dialog content rendered from a named template in the current user's language and filled
 * from getTemplateData(). After the dialog is shown, stopVisualizing sends a browser script. The
 * script binds the configured event on every element with class dialog-modal-field, so each field
 * notifies this dialog with the field-change action.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;

import javax.servlet.http.HttpServletRequest;

public abstract class HTMLFieldDialogContentProvider extends AbstractDialogContentProvider implements HTMLConstants {

	private String _templateName;
	/**
	 * Can be replaced through setListeningEvent; the value is read only in stopVisualizing, so it
	 * must be set before that call.
	 */
	private String _listeningEvent = "change";
	
	protected static final String DIALOG_MODAL_FIELD_CHANGE_ACTION = "dialogModalFieldChange";
	
	public HTMLFieldDialogContentProvider(String templateName) {
		this._templateName = templateName;
	}

	@Override
	public String getDialogContent() {
		return TemplateHelper.process(TemplateHelper.getTemplate(null,getUser().getLanguage(),_templateName),getTemplateData());
	}

	@Override
	public StringBuffer perform(HttpServletRequest request, String actionName) {
		StringBuffer result = super.perform(request, actionName);
		
		return result;
	}
	
	@Override
	public void stopVisualizing(ShowDialogAction da, HttpServletRequest request) {
		String onblur = "notifyDialogImpl('"+da.getID()+"', null,'"+DIALOG_MODAL_FIELD_CHANGE_ACTION+"',event.currentTarget);";
		// Only the inner notify call is escaped, because it is embedded inside single quotes as a
		// string argument of bindEventWithFuncString.
		onblur = StringUtil.escapeJavaScript(onblur);
		// The wrapper is added after escaping, so its own quotes stay intact.
		onblur = "initAutoSubmit('.dialog-modal-field');"+"bindEventWithFuncString('.dialog-modal-field','"+_listeningEvent+"','jaxDia','" +onblur+ "');";
		ProtokolAction.callBrowserScript(request, onblur);
	}
	
	
	/**
	 * Sets the HTML listening event for firing the field change action to brireLin.
	 * -> default is "change"
	 * @param evt the HTML event name
	 */
	public void setListeningEvent(String evt) {
		this._listeningEvent = evt;
	}
	
}
