/*
 * Models a push-button input whose type is limited to button, submit or reset. The two-argument
 * constructor defaults the type to button and validates the name. The four-argument one passes the
 * caller's type and flag straight to HtmlInput. setButtonType checks a new type against the three
 * constants, ignoring case, before it is stored through setType.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidButtonTypeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlPushButton extends HtmlInput
{
	public static final String BUTTON = "button";
	public static final String SUBMIT = "submit";
	public static final String RESET  = "reset";
	
	private String m_sProxyValue;
	private HtmlHiddenInput m_objClickedProxy;
	
	public HtmlPushButton(HtmlContainerWidget objParent, String sName)
	throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// Passes false so that the control name goes through validation.
		super(objParent, sName, HtmlPushButton.BUTTON, false);
	}

	public HtmlPushButton(HtmlContainerWidget objParent, String sName, String sButtonType, boolean bSkipNameValidation)
	throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// sButtonType reaches the superclass without the isButtonTypeValid check that
		// setButtonType applies.
		super(objParent, sName, sButtonType, bSkipNameValidation);
	}
	
	
	public void setButtonType(String sType) throws InvalidButtonTypeException
	{
		// A rejected type throws and leaves the current type as it was; "SUBMIT" passes and is
		// stored in that case, since the check ignores case.
		if (isButtonTypeValid(sType))
			setType(sType);
		else
			
			throw new InvalidButtonTypeException("The button type specified was invalid, the only acceptable values are button, submit or reset.");
	}
	
	public String getButtonType()
	{
		return getType();
	}
	
	public boolean isButtonTypeValid(String sType)
	{
		boolean bIsValid = false;
		// Null fails at once; any other string passes only if it equals one of the three
		// constants, ignoring case.
		if (sType != null && (sType.equalsIgnoreCase(BUTTON) || sType.equalsIgnoreCase(SUBMIT) || sType.equalsIgnoreCase(RESET)))
			bIsValid = true;
		return bIsValid;
	}
}
