/*
 * Dialog content provider whose OK button stays disabled until a configured field receives a
 * configured value. It defaults to field "dialog-modal-confirm-ok-text" and value "OK". perform
 * updates the state on field changes and then sends the enable script. handleButtonUpdate applies
 * the same state whenever buttons are refreshed.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.HTMLConstants;

import javax.servlet.http.HttpServletRequest;

public class ReceipedOKDialogContentProvider extends
		HTMLFieldDialogContentProvider implements HTMLConstants  {

	/**
	 * Starts false, so the OK button is disabled until a matching value arrives.
	 */
	private boolean isFullfilled = false;
	String _fullfilledFieldID = "dialog-modal-confirm-ok-text";
	String _fullfilledValue = "OK";
	
	public ReceipedOKDialogContentProvider(String templateName) {
		super(templateName);
	}
	
	public ReceipedOKDialogContentProvider(String templateName, String fieldID, String fullfilledValue) {
		this(templateName);
		_fullfilledFieldID = fieldID;
		_fullfilledValue   = fullfilledValue;
	}
	
	
	@Override
	public void setUser(IUser user) {
		super.setUser(user);
		// Buttons are added only when none exist, so repeated setUser calls do not duplicate them;
		// "okDialog" is the id later looked up.
		if (getDialogActionButtons().size() == 0) {
			addDialogActionButton(new DialogActionButton("okDialog", getUser().getNLS("button_listDialog_ok"), null,0));
			addDialogActionButton( new DialogActionButton("cancelDialog", getUser().getNLS("button_cancel"), null,1));
		}
	}

	
	@Override
	public StringBuffer perform(HttpServletRequest request, String actionName) {
		super.perform(request, actionName);
	
		String fieldID   = BrireLinServletAdapter.getEscapedParameter(request, "fieldID");
		String fieldValue = BrireLinServletAdapter.getEscapedParameter(request, "value");
		// The state is only recomputed on a change of the configured field, and the value must
		// match. Every other action re-sends the current state.
		if ("dialogModalFieldChange".equals(actionName) && StringUtil.equals(_fullfilledFieldID, fieldID)) {
			isFullfilled = StringUtil.equals(_fullfilledValue, fieldValue);
		}
		// Sent on every action, so unrelated actions also re-assert the current enabled state.
		ProtokolAction.callSetEnabledHTMLElement(request, findDialogActionButton("okDialog").getId(), isFullfilled);
		// Returns null; the result travels only through the queued script action.
		return null;
	}
	
	@Override
	public void handleButtonUpdate(AbstractResponseAction action) {
		super.handleButtonUpdate(action);
		findDialogActionButton("okDialog").callSetBrowserEnabled(action.getRequest(), isFullfilled);
		
	}
	
	/**
	 * Changing the field or value does not reset a state already computed.
	 */
	public void setFullfilledFieldID(String id) {
		this._fullfilledFieldID = id;
	}
	public void setFullfilledValue(String value) {
		this._fullfilledValue = value;
	}
}
