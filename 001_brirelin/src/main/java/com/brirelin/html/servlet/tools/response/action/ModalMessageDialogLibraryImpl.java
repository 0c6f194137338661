/*
 * Shared DialogLibraryImpl that turns a ShowDialogAction and its content into a response string
 * through AJAXResponse.createDialogResponseAction. The dialog's buttons are sorted and serialized
 * into a bracketed array string before being passed along. Close actions always return the same
 * fixed script, whatever dialog id is given.
 */
package com.brirelin.html.servlet.tools.response.action;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.html.servlet.tools.AJAXResponse;

import java.util.Collections;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

public class ModalMessageDialogLibraryImpl implements DialogLibraryImpl {
	public static final String TYPE_DEFAULT = "type-default";
	public static final String TYPE_INFO = "type-info";
	public static final String TYPE_PRIMARY = "type-primary";
	public static final String TYPE_SUCCESS = "type-success";
	public static final String TYPE_WARNING = "type-warning";
	public static final String TYPE_DANGER = "type-danger";
	
	private static  ModalMessageDialogLibraryImpl _instance = null;
	
	public static final String JAVASCRIPT_MODAL_DIALOG_BOOTSTRAP_CLOSE = "dialogItself.close();";
	

	private ModalMessageDialogLibraryImpl() {

	}

	/**
	 * Creates the single instance on the first call and returns it afterwards.
	 */
	public static ModalMessageDialogLibraryImpl getInstance() {
		if (null == _instance) {
			_instance = new ModalMessageDialogLibraryImpl();
		}
		return _instance;
	}

	@Override
	public String toProtokol(ShowDialogAction dialogAction, String content, HttpServletRequest request) {
		String jqueryButtons  = serializeJQueryDialogButtons(dialogAction.getDialogActionButtons());
		// The message flag is true only when the dialog implementation is MESSAGE.
		return AJAXResponse.createDialogResponseAction(dialogAction.getTitle(), content, dialogAction.getWidth(), dialogAction.getHeight(),
			ShowDialogAction.DIALOG_IMPL.MESSAGE == dialogAction.getDialogImpl(), dialogAction.getTargetDiv(), dialogAction.isModal(), dialogAction.showDialogClose(), dialogAction.evalCancelAction(), dialogAction.getDialogClass(), dialogAction.getDivID(),jqueryButtons);
	}

	
	/**
	 * @param dialogActionButtons
	 * 
	 *            sorts the given buttons and maps them to a jQuery-dialog-compatible
	 *            string object array.
	 */
	public static String serializeJQueryDialogButtons( List<DialogActionButton> dialogActionButtons) {
		// Sorts the caller's list in place, using DialogActionButton's natural order.
		Collections.sort(dialogActionButtons);
		StringBuffer buttons = new StringBuffer();
		buttons.append("[");
		// Each button is wrapped in braces and the buttons are joined with commas inside the
		// enclosing brackets.
		buttons.append(ArrayUtil.toString(dialogActionButtons, ",", "","{", "}", ""));
		buttons.append("]");
		return buttons.toString();
	}
	
	@Override
	public String getDefaultCloseAction() {
		return "modalMessage.close();";
	}
	
	@Override
	public String createDialogCloseAction(String id) {
		// The id is ignored, so every dialog gets the default close script.
		return getDefaultCloseAction();
	}

}
