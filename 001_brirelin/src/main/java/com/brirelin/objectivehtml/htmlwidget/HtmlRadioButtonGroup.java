/*
 * Holds the radio buttons that share one group name, in insertion order. It also keeps a flag that
 * HtmlRadioButton.setChecked reads to decide whether to uncheck the other members. Only code in
 * the same package can create a group or change its members. Callers receive a copy of the member
 * list.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.oms.OMSObject;

import java.util.ArrayList;
import java.util.Collection;

public class HtmlRadioButtonGroup extends OMSObject
{
	private String m_sGroupName;
	private ArrayList m_alRadioButtons;
	private boolean m_bSynchronized;
	
	protected HtmlRadioButtonGroup(String sGroupName)
	{
		m_alRadioButtons = new ArrayList(4);
		m_bSynchronized = true; //by default
		m_sGroupName = sGroupName;
	}
	
	public String getGroupName()
	{
		return m_sGroupName;
	}
	
	public boolean isSynchronized()
	{
			return m_bSynchronized;
	}
	
	//set radio buttons in the group synchronized, unchecking all others when one is checked
	public void setSynchronized(boolean bSynchronized)
	{
			m_bSynchronized = bSynchronized;
	}
	
	public int getRadioButtonsCount()
	{
		return m_alRadioButtons.size();
	}
	
	public Collection getRadioButtons()
	{
		// A shallow clone: callers can change the returned collection without changing membership,
		// though the button objects themselves are shared.
		return (Collection)m_alRadioButtons.clone();
	}
	
	protected void addRadioButton(HtmlRadioButton objRadioButton)
	{
		// Duplicates are not checked, so adding a button twice lists it twice, and
		// removeRadioButton drops only its first occurrence.
		m_alRadioButtons.add(objRadioButton);
	}
	
	protected void removeRadioButton(HtmlRadioButton objRadioButton)
	{
		m_alRadioButtons.remove(objRadioButton);
	}
}
