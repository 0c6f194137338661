/*
 * Shows a boolean model value either as a checkbox or, when the style asks for a radio view, as a
 * SimpleTypeBooleanRadioView group. createEditorComponent picks the form and records it in
 * _renderedAs. populateView compares that record with the current style, rebuilds the component if
 * they differ, then sets the checked state; in checkbox form a null value gets an "indeterminate"
 * class. updateBrowserRepresentation sends setValue actions to the browser for a changed value,
 * and getText reads the checked state back as "true" or "false".
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlCheckBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;

public class SimpleTypeBooleanView extends SimpleTypeView {
	private SimpleTypeBooleanRadioView _mySTBRadioView = null;
	/**
	 * Stays -1 until createEditorComponent runs; htmlStructureChanged and getUpdateEventName
	 * depend on it.
	 */
	private int _renderedAs = -1; // 0: radiobox or 1: checkbox 
	public final static int RENDERED_AS_RADIOBOX = 0  ;
	public final static int RENDERED_AS_CHECKBOX = 1  ;
	
	public SimpleTypeBooleanView(SimpleType sType) {
		this.setModel(sType);
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container) {
		_containerWidget = container;
        // Cleared first so that a rebuild into checkbox form keeps no old radio view, since other
        // methods treat a null radio view as checkbox form.
        _mySTBRadioView = null;
        
        if (getStyle().renderAsRadioView()) {
			_mySTBRadioView = new SimpleTypeBooleanRadioView(getModel(), getContext(), getStyle().isBoolean3StateButton());
			// The radio group's holder tag becomes this view's component.
			_component = _mySTBRadioView.createEditorComponent(_containerWidget);
			_setBlurEvent = false;
			_renderedAs = RENDERED_AS_RADIOBOX;
        } else {
			_component = new HtmlCheckBox(_containerWidget, getVisualizerID());
			_component.setClassAttribute("jax-boolean-checkbox"); 
			_renderedAs = RENDERED_AS_CHECKBOX;
        }
	}

	public int getRenderedAs(){
		return _renderedAs;
	}

	private HtmlWidget getComponent(){
		return _component;
	}
	
	@Override
	public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
		// A null event falls back to the inherited handling.
		if (event == null) {
			super.updateBrowserRepresentation(response, null);
		} else {
			// A new value "true" gives isTrue true and isNull false, and a null value gives isNull
			// true.
			String value = StringUtil.toString(event.getNewValue(), null);
			boolean isTrue = StringUtil.isTrue(value);
			boolean isNull = (value == null);
			// A checkbox gets an empty value for null, otherwise "true" or "false". In radio form
			// each existing button gets its own action: null checks only "none", while "true"
			// checks only the true button.
			if(getStyle().isBooleanViewCheckBox()){
				response.append(AJAXHTMLResponse.createClientResponseAction("uiAction",
						"setValue", getComponent().getID(), (isNull ? "" : String.valueOf(isTrue) ))
					);
			} else {
				if(_mySTBRadioView != null){
					if(_mySTBRadioView.getRadioBtnNone() != null)
						response.append(AJAXHTMLResponse.createClientResponseAction(
								"uiAction",
								"setValue",
								_mySTBRadioView.getRadioBtnNone().getID(), (isNull ? "true" : "false" ))
								);
					if(_mySTBRadioView.getRadioBtnTrue() != null)
						response.append(AJAXHTMLResponse.createClientResponseAction(
								"uiAction",
								"setValue",
								_mySTBRadioView.getRadioBtnTrue().getID(), (isNull ? "false" : String.valueOf(isTrue) ))
								);
					if(_mySTBRadioView.getRadioBtnFalse() != null){
						response.append(AJAXHTMLResponse.createClientResponseAction(
								"uiAction",
								"setValue",
								_mySTBRadioView.getRadioBtnFalse().getID(), (isNull ? "false" : String.valueOf(!isTrue)))
						);
					}
				}
			}
		}
	}
	
	public String getText() {
		// The style decides the branch, and the radio branch uses _mySTBRadioView unchecked, so
		// the style must match the form actually built.
		if(getStyle().isBooleanViewRadioButton()){
			return _mySTBRadioView.isChecked() ? 
						String.valueOf(true) :
						String.valueOf(false);
		} else {
			return ((HtmlCheckBox)_component).isChecked() ? 
					String.valueOf(true) :
					String.valueOf(false);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}
	
	@Override
	public void populateView() {
		super.populateView();

		// A style change between checkbox and radio form rebuilds the component into the same
		// container before values are applied.
		if (htmlStructureChanged()) {
			createEditorComponent(_containerWidget);
		}

		String value = getSimpleModel().getValue();
		if (value != null) {
			// Boolean.valueOf is true only for "true" in any letter case, so a value such as "yes"
			// counts as unchecked.
			boolean isChecked = Boolean.valueOf(value).booleanValue();
			if(_mySTBRadioView != null){
				_mySTBRadioView.setChecked(isChecked);
			} else {
				removeClassAttribute(getComponent(), "jax-checkbox-indeterminate");
			}
			if(getComponent() != null){
				// In radio form, the component that gets this checked attribute is the group
				// holder.
				getComponent().setBooleanAttributeXHTML(
						"checked", isChecked);
			}
		} else {
			if(_mySTBRadioView != null){
				// A null value clears all radio buttons only when the style allows nothing to be
				// selected; otherwise the current checks stay.
				if ((getStyle() != null) && (getStyle().isBooleanViewRadioButtonUnselected())) { 
					_mySTBRadioView.uncheckAll();
				}
			} else {
				appendClassAttribute(getComponent(), "jax-checkbox-indeterminate");
			}
		}
		if(getHtmlLabel() != null){
			getHtmlLabel().setAttribute("for", getXPathForLabel(getModel(), getContext()));
		}
		// Runs last, so the radio IDs and texts are refreshed after the checked state is set.
		if(_mySTBRadioView != null){
			_mySTBRadioView.populateView();
		}
	}
	
	/**
	 * True when the last built form no longer matches the style; before any build it is false.
	 */
	protected boolean htmlStructureChanged() {
		switch(getRenderedAs()){
			case RENDERED_AS_RADIOBOX: return getStyle().isBooleanViewCheckBox();
			case RENDERED_AS_CHECKBOX: return getStyle().renderAsRadioView();
			default: return false;
		}
	}


	@Override
	public void release() {
		super.release();
		
		
	}

	@Override
	public void updateComponentID() {
		if (_component != null) {
			getComponent().setID(getVisualizerID());
		}
		super.updateComponentID();
		if (_mySTBRadioView != null) {
			// The radio group holder gets the XPath-encoded ID of model and context, separate from
			// the visualizer ID set above.
			_mySTBRadioView.getComponent().setID(XPathEncoder.encode(getModel(), getContext()));
		}		
	}	
	
	@Override
	public void setLabelColor(Color color) {
	}	
	
	@Override
	public void setSize(String size) {
	}

	@Override
	protected String getUpdateEventName() {
		// Radio form updates on change; checkbox form, and a view not yet built, update on click.
		String eventHandler = "onchange";           
		
		if (getRenderedAs() == RENDERED_AS_RADIOBOX)
			eventHandler = "onchange";
		else 
			eventHandler = "onclick";

		return eventHandler;
	}

	@Override
	protected void handleViewEnabling() {
		super.handleViewEnabling();
		if (_mySTBRadioView != null) {
			// The radio buttons are disabled exactly when the style is read-only.
			_mySTBRadioView.setDisabled(getStyle().isReadOnly());
		}
	}

}
