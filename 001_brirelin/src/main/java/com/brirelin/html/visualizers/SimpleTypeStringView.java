package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;

/**
 * String render class. Used for the types string, text and strings derived from
 * string etc.
 * 
 * 
 */
public class SimpleTypeStringView extends SimpleTypeView {
	
	/**
	 * Constructor for the given simple type
	 * 
	 */
	public SimpleTypeStringView(SimpleType simpleType) {
		super(simpleType);
	}

	/**
	 * Default Constructor
	 * 
	 */
	public SimpleTypeStringView() {
		super();
	}

	// create the correct component that is needed to represent the simple type
	@Override
	protected void createEditorComponent(HtmlContainerWidget containerWidget) {
		_containerWidget = containerWidget;

		long maxFacetLength = getStyle().getMaxTextLength();
		
		String componentId = getVisualizerID();
		// we add a text box that has a maximum length set
		_component = new HtmlTextBox(_containerWidget, componentId);
		((HtmlTextBox) _component).setMaxLength(String.valueOf(maxFacetLength));
	}

	@Override
	public boolean handleAjaxEvent(StringBuffer responseData, ActionPerformEvent event)
	{
		return super.handleAjaxEvent(responseData,event);
	}

	public String getText() {
		return getHtmlEditorComponent().getText();
	}

	@Override
	public void populateView() {
		super.populateView();

		HtmlWidget edComp = getHtmlEditorComponent();
		String val = getValue();
		
		if (edComp!= null) {
			edComp.setText(val);
			if (edComp instanceof HtmlTextArea) ((HtmlTextArea)edComp).setEnabled(getStyle().isEnabled());
			edComp.setAttribute("name", this.getVisualizerID());
		}
	}
	
	//send the current value to the client
	@Override
	public void updateBrowserRepresentation(StringBuffer responseData, BrireLinPropertyChangeEvent event) 
	{
		if (event==null) {
			super.updateBrowserRepresentation(responseData,event);
		}
		else
		{
			responseData.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getVisualizerID(), getValue()));
		}
		
	}

	@Override
	protected String getValue()
	{
		if ((getModel().isSimple())&&(getStyle().isEnumeration()||((SimpleType)getModel()).isBoolean())) {
			return ((SimpleType)getModel()).getDisplayValue();
		}
		else {
			return super.getValue();
		}
	}

	//overridden to provide information that if the component's ID changes, to also update the ID
	//of the html representation. Also always make sure to call the super's implementation of this
	//method.
	@Override
	public void updateComponentID() 
	{
		if (_component!=null) {
			String componentId=getVisualizerID();
			getHtmlEditorComponent().setID(componentId);
		}
		super.updateComponentID();
	}

	@Override
	public void setLabelColor(Color c)
	{
	}

	@Override
	public void setSize(String sizeValue) {
		getStyle().setComponentSize(Float.valueOf(sizeValue));
		if (_component instanceof HtmlTextBox) ((HtmlTextBox)_component).setSize(sizeValue);
	}

}
