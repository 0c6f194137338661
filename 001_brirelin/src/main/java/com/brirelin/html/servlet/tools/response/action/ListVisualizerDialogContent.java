/*
 * Dialog content showing an entry Type of a list. The title defaults to the parent list's caption,
 * and the help text comes from the parent list style. An optional map of the keys "ok", "cancel",
 * "reset" and "validate" to sequence numbers decides which buttons are added and where they go. OK
 * and cancel refresh the parent ListType's representation after the superclass handling.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.utils.HTMLKeyCodes;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ListVisualizerDialogContent extends VisualizerDialogContent implements HTMLConstants {
	
	/**
	 * Passes a null title and no button map, so only the caption title and help text are set up.
	 */
	public ListVisualizerDialogContent(Type aType,Type context) {
		this(null, aType, context);
	}
	
	public ListVisualizerDialogContent(Type aType,Type context, Map<String,Integer> additionalButtonsSequence) {
		this(null, aType, context, additionalButtonsSequence);
	}
	
	public ListVisualizerDialogContent() {
		this.serializeResponse(false);
	}
	
	public ListVisualizerDialogContent(String title,Type aType,Type context) {
		this(title,aType, context,null);
	}
	
	public ListVisualizerDialogContent(String title,Type aType,Type context, Map<String,Integer> additionalButtonsSequence) {
		super(title,aType,context);
		if(title == null) { 
			setTitle(aType.getParentList().getStyle().getCaptionTitleLabel());
		}
		

		String helpText = aType.getParentList().getStyle().getHelpText();
		setHelpContent(helpText);
		// Button position is 10 plus 10 times the sequence value; for example "ok" mapped to 0
		// gives 10 and "cancel" mapped to 2 gives 30.
		int buttonPos =10;
			// Without a map no buttons are added here, and keys missing from the map are skipped.
			if(additionalButtonsSequence != null) {
				if(additionalButtonsSequence.containsKey("ok")) {
					DialogActionButton okButton = new DialogActionButton("okDialog", aType.getDOM().getUser().getNLS("button_listDialog_ok"),null, buttonPos+10*additionalButtonsSequence.get("ok"));
					okButton.setTitle(aType.getDOM().getUser().getNLS("button_listDialog_ok_tooltip"));
					// When the list requires validation before OK, the dialog is flagged and the
					// OK button no longer closes it.
					if(aType.getParentList().getStyle().getListInfo().isValidateBeforeOK()) {
						setIsValidateBeforeOK(true);
						okButton.setDoClose(false);
					}
					addDialogActionButton(okButton);
				}
				if(additionalButtonsSequence.containsKey("cancel")) {
					DialogActionButton cancelButton = new DialogActionButton("cancelDialog",  aType.getDOM().getUser().getNLS("button_cancel"),null, buttonPos+10*additionalButtonsSequence.get("cancel"));
					addDialogActionButton(cancelButton);
					// The cancel button is also triggered by the Escape key.
					cancelButton.setHotkey(HTMLKeyCodes.VK_ESCAPE.getCode());
				}
				if(additionalButtonsSequence.containsKey("reset")) {
					addDialogActionButton(new DialogActionButton("resetDialog",  aType.getDOM().getUser().getNLS("button_reset"),null, buttonPos+10*additionalButtonsSequence.get("reset"), false));
				}
				
				if(additionalButtonsSequence.containsKey("validate")) {
					DialogActionButton validateButton = new DialogActionButton("validateDialog",  aType.getDOM().getUser().getNLS("button_validate_dialog"),null, buttonPos+10*additionalButtonsSequence.get("validate"), false);
					validateButton.setTitle(aType.getDOM().getUser().getNLS("button_validate_dialog_tooltip"));
					// The validate button is disabled in the browser only when the type has a
					// style that is not editable at runtime; a null style leaves it enabled.
					if(aType.getStyle() != null && !aType.getStyle().isEditableAtRuntime()) {
						validateButton.callSetBrowserEnabled(BrireLinServletAdapter.getHTTPRequest(aType.getDOM()),false);
					}
					
					addDialogActionButton(validateButton);
				}
			}//End if button sequence is available

			this.serializeResponse(false);
	}
	
	@Override
	public void handleButtonUpdate(AbstractResponseAction action) {
		super.handleButtonUpdate(action);		
	}

	/**
	 * For example typeID "t1" and buttonName "ok" give "cont_t1_ok".
	 */
	public String createButtonID(String typeID,String buttonName) {
		return "cont_"+typeID+"_"+buttonName;
	}

	
	@Override
	public StringBuffer performOK(HttpServletRequest request) {
		super.performOK(request);
		// The base type's parent must be a ListType, or the cast throws ClassCastException.
		ListType listType = (ListType)getBaseType().getParent();
		super.performOK(request);
		AJAXHTMLResponse.updateRepresentation(listType);
		return null;
	}
	
	@Override
	public StringBuffer performCancel(HttpServletRequest request) {
		// The parent list is read before the superclass cancel runs, and that list is refreshed
		// afterwards.
		ListType listType = (ListType)getBaseType().getParent();
		super.performCancel(request);
		AJAXHTMLResponse.updateRepresentation(listType);
		return null;
	}
	
	@Override
	public void release() {
		super.release();
	}
	
	/**
	 * Re-reads the help text so it matches the parent list of the new base type.
	 */
	@Override
	public void setBaseType(Type type) {
		super.setBaseType(type);
		String helpText = type.getParentList().getStyle().getHelpText();
		setHelpContent(helpText);
	}

}
