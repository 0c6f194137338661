package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * Editable listbox.
 */
public class HtmlEditableListBox
    extends HtmlListBox
{
	/**
	 * Constructs an editable listbox.
	 * @param objParent parent element
	 * @param name name of the input element
	 * @throws InvalidControlNameException by super
	 * @throws InvalidParentWidgetException by super
     @throws InvalidChildWidgetException by super
	 */
	public HtmlEditableListBox(HtmlContainerWidget objParent, String name) 
	    throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		// No options exist yet; they are added one by one through addOption.
		super(objParent, name);
	}
	
	/**
	 * Adds an option to the select box.
	 * @param sValue new option's value
	 * @param sOptionText new option's text
     @return HtmlOptionItem added to the list of options
	 */
	@Override
	public HtmlOptionItem addOption(String sValue, String sOptionText) {
		// Every call appends a new option, even if the same value or text is already in the list.
		HtmlOptionItem objOptionData = null;
		try {
			// The option is created with this list box as its parent and then added to
			// m_alOptionData.
			objOptionData = new HtmlOptionItem(this);
		} catch (InvalidParentElementException ipee) {}
		objOptionData.setValue(sValue);
		objOptionData.setOptionText(sOptionText);
		m_alOptionData.add(objOptionData);
                // The returned option is the list's own entry, so changing it changes the rendered
                // option.
                return objOptionData;
	}	
	
}
