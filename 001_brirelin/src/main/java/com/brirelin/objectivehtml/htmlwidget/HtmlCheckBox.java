/*
 * Wraps an HTML input of type checkbox whose checked state is kept as a boolean attribute.
 * Construction passes the name and type to HtmlInput, and the checked setter and getter go through
 * the boolean attribute methods.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * HTML CheckBox input element implementation.
 * 
 *
 */
public class HtmlCheckBox extends HtmlInput
{
	public HtmlCheckBox(HtmlContainerWidget objParent,
						String sName)
	throws InvalidControlNameException,
		   InvalidParentWidgetException,
		   InvalidChildWidgetException
	{
		super(objParent, sName, "checkbox", false);
	}

	public void setChecked(boolean bChecked)
	{
		setBooleanAttribute("checked", bChecked);
	}

	public boolean isChecked()
	{
		return getBooleanAttribute("checked");
	}

	@Override
	public void setBooleanAttribute(String sAttributeName, boolean bIsOn)
	throws InvalidAttributeException
	{
		// Both branches pass the attribute to the superclass unchanged, so "checked" is handled
		// like any other boolean attribute.
		if (sAttributeName != null && sAttributeName.equalsIgnoreCase("checked"))
		{
			super.setBooleanAttribute(sAttributeName, bIsOn);
		}
		else
		{
			super.setBooleanAttribute(sAttributeName, bIsOn);
		}
	}
}
