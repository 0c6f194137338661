/*
 * Defines an action that renders HTML content and help text for a holder type. It completes
 * through performOK with the chosen value, or through performCancel.
 */
package com.brirelin.html.action;

import com.brirelin.core.rule.Action;
import com.brirelin.core.type.Type;

import javax.servlet.http.HttpServletRequest;

public interface HTMLAction extends Action{
	
	public StringBuffer getHTMLContent(Type holder, String typeAheadValue, HttpServletRequest request);
	public StringBuffer getHTMLHelpContent(Type holder, String typeAheadValue, HttpServletRequest request);
	
	public void performOK(Type type, String value);
	public void performCancel();

	public String getDisplayValue();
	
	public void setHolder(Type holder);
	public Type getHolder();
}
