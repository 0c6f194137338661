/*
 * Models a radio input that joins a named group kept by its parent container, using the group name
 * as its control name. Construction skips name validation and then asks the parent to add the
 * button to its group. If that fails, the widget is taken back out of the parent before the
 * exception is rethrown. Checking a button through setChecked in a synchronized group unchecks
 * each other member of that group.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.Iterator;

public class HtmlRadioButton extends HtmlInput
{
	public HtmlRadioButton(HtmlContainerWidget objParent, String sGroupName)
	throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// True skips name validation, because several buttons in one group share the same name.
		super(objParent, sGroupName, "radio", true);
		try
		{
			getParent().addRadioButton(this);
		}
		catch (InvalidControlNameException icne)
		{
			// Undoes the attachment made by the superclass, so a failed registration leaves no
			// stray child in the parent.
			objParent.removeHtmlWidget(this);
			throw icne;
		}
	}
	
	public HtmlRadioButtonGroup getRadioButtonGroup()
	{
		// The group is looked up by name on each call; setChecked allows for a null result.
		return getParent().getRadioButtonGroup(getName());
	}
	
	public void setChecked(boolean bChecked)
	{
		setBooleanAttribute("checked", bChecked);
		// The checked state is written both as a boolean attribute and as a plain attribute, where
		// null clears it.
		if(bChecked){
			setAttribute("checked", "checked");
		}else{
			setAttribute("checked", null);
		}
		if (bChecked)
		{
			// uncheck the other buttons of a synchronized group
			HtmlRadioButtonGroup objRadioButtonGroup = getRadioButtonGroup();
			if (objRadioButtonGroup != null && objRadioButtonGroup.isSynchronized())
			{
				// getRadioButtons returns a cloned list, so unchecking other buttons inside the
				// loop never changes the list being iterated.
				Iterator itRadioButtons = objRadioButtonGroup.getRadioButtons().iterator();
				while (itRadioButtons.hasNext())
				{
					HtmlRadioButton objRadioButton = (HtmlRadioButton)itRadioButtons.next();
					if (objRadioButton != this)
					{
						// Passing false ends the recursion, because the group loop runs only when
						// bChecked is true.
						objRadioButton.setChecked(false);
						objRadioButton.setAttribute("checked",null);
					}
				}
			}
		}
	}
	
	public boolean isChecked()
	{
		return getBooleanAttribute("checked");
	}
	
	@Override
	public void setBooleanAttribute(String sAttributeName, boolean bIsOn) throws InvalidAttributeException
	{
		if (sAttributeName != null && sAttributeName.equalsIgnoreCase("checked"))
			super.setBooleanAttribute(sAttributeName, bIsOn);
		else
			super.setBooleanAttribute(sAttributeName, bIsOn);
	}
}
