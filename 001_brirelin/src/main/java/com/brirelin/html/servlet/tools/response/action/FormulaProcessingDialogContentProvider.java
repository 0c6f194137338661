/*
 * Dialog content for one Type that shows a message and, when the dialog is confirmed or cancelled,
 * runs a formula through MathEvaluator against the base type. The full constructor resolves the
 * title and message through the DOM's NLS lookup and falls back to the raw message text.
 * startVisualizing puts localized OK and cancel labels and tooltips into the template data. OK
 * evaluates the ok formula, logs parse failures and then refreshes the DOM root's representation.
 * Cancel calls the superclass first, then evaluates the cancel formula without a refresh.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.MathEvaluator;
import com.brirelin.core.type.Type;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.HTMLConstants;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.nfunk.jep.ParseException;

/**
 * 
 * Simple Visualizer, based on a single Type.
 * Shows a content message and evaluates a formula
 * when the dialog is confirmed or cancelled.
 */
public class FormulaProcessingDialogContentProvider extends VisualizerDialogContent  implements HTMLConstants{
	
	/**
	 * Either formula may be null or empty; the matching action then evaluates nothing.
	 */
	private String _okFormula;
	private String _cancelFormula;
	/**
	 * Stays null when no message was given, so getDialogContent returns null.
	 */
	private String _contentMessage;
	
	public FormulaProcessingDialogContentProvider(Type aType,Type context) {
		// Passing a null title makes the three-argument constructor use the caption title of the
		// parent list style.
		this(null, aType, context);
		this.serializeResponse(false);
	}
	
	public FormulaProcessingDialogContentProvider() {
		this.serializeResponse(false);
	}
	
	/**
	 * A null title is replaced by the caption title label of aType's parent list style, so aType
	 * and its parent list must be non-null here.
	 */
	public FormulaProcessingDialogContentProvider(String title,Type aType,Type context) {
		super(title,aType,context);
		if(title == null) { 
			setTitle(aType.getParentList().getStyle().getCaptionTitleLabel());
		}

		aType.getDOM().getDocumentID();
		XPathEncoder.encode(aType,context);
		
	}

	/**
	 * The title first comes from the three-argument constructor and is replaced only if an NLS
	 * translation exists for it.
	 */
	public FormulaProcessingDialogContentProvider(String title,String message,Type aType,Type context, String okFormula, String cancelFormula) {
		this(title, aType, context);
		this._okFormula = okFormula;
		this._cancelFormula = cancelFormula;
		
		if(title != null && getDOM().getNLS().get(title) != null) {
			setTitle(getDOM().getNLS().get(title));
		}
		// A message with no NLS entry is shown as given, so the message key "x" with no
		// translation displays "x".
		if(message != null) {
			String nlsMsg = getDOM().getNLS().get(message);
			if(nlsMsg != null) {
				_contentMessage = nlsMsg;
			} else {
				_contentMessage = message;
			}
		}
	}
	
	@Override
	public void startVisualizing(Map<String, Object> templateData) {
		IUser user = getDOM().getUser();
		String cancelTitle = user.getNLS("button_cancel");
		String cancelTootlip = user.getNLS("button_commit_cancel_tooltip");
		String okTitle = user.getNLS("button_ok");
		String okTooltip = user.getNLS("button_commit_tooltip");
		templateData.put("NLS_button_ok", okTitle);
		templateData.put("NLS_button_ok_tt", okTooltip);
		templateData.put("NLS_button_cancel", cancelTitle);
		templateData.put("NLS_button_cancel_tt", cancelTootlip);
	}
	
	@Override
	public StringBuffer performOK(HttpServletRequest request) {
		StringBuffer result = null;
		try {
			// A ParseException is only logged, so OK still refreshes the root and returns null
			// even when the formula fails.
			if(_okFormula != null && _okFormula.length() > 0) MathEvaluator.getInstance().evaluate(getBaseType(),_okFormula);
		} catch (ParseException e) {
			LogRegistry.getInstance().error(this.getClass(), "Error executing dialog ok formula from Type: "+getBaseType().getXPathLocation()+" -> "+_okFormula);
		}	
		// The whole representation is refreshed from the DOM root, even when no formula ran.
		AJAXHTMLResponse.updateRepresentation(getDOM().getRootType());
				
		
		return result;
	}
	
	@Override
	public StringBuffer performCancel(HttpServletRequest request) {
		// Superclass cancel handling runs before the cancel formula is evaluated.
		super.performCancel(request);
		StringBuffer result = null;
		try {
			if(_cancelFormula != null && _cancelFormula.length() > 0) {
				MathEvaluator.getInstance().evaluate(getBaseType(),_cancelFormula);
			}
		} catch (ParseException e) {
			LogRegistry.getInstance().error(this.getClass(), "Error executing dialog cancel formula from Type: "+getBaseType().getXPathLocation()+" -> "+_cancelFormula);
		}	
	
		// Always null, as in performOK.
		return result;
	}

	@Override
	public String getDialogContent() {
		return _contentMessage;
	}

}
