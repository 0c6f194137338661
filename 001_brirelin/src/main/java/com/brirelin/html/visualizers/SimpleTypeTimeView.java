/*
 * Shows a time value either as a label with help text or as a text box that a client-side time
 * picker and a key-press mask act on. createEditorComponent chooses between the two from the
 * style's showAsLabel flag and records the choice in _actAsLabel, which getText reads later.
 * populateView converts the stored ISO time into the style's time format, writes it into the
 * editor, and attaches the mask filter. applySize sets the box's maxlength and width from the
 * length of the pattern, and setModelValue writes incoming text straight into a simple model.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.BrireLinDateTools;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

/**
 * Time input view
 * 
 */
public class SimpleTypeTimeView extends SimpleTypeView {
	/**
	 * Set only in createEditorComponent; until then it stays false, so getText treats the
	 * component as a text box.
	 */
	protected boolean _actAsLabel = false;

	public SimpleTypeTimeView(SimpleType simpleType) {
        // A null type leaves the model unset; there is no explicit super call with the type here.
        if (simpleType != null) {
            setModel(simpleType);
        }
	}

	// create the correct component that is needed to represent the simple type
	@Override
	protected void createEditorComponent(HtmlContainerWidget containerWidget) {
		_containerWidget = containerWidget;
		_actAsLabel = getStyle().showAsLabel();


		long maxFacetLength = getStyle().getMaxTextLength();
		// Label mode: a float-left span holds the value and a second span holds the help label,
		// and both sit inside a wrapper with the textModule class.
		if (_actAsLabel) {
			
			HtmlSpan labelWrapperDiv = new HtmlSpan(containerWidget);
			String value =((SimpleType)getModel()).getValue();
			
			HtmlSpan labelPositioningComponent=new HtmlSpan(labelWrapperDiv);
			labelPositioningComponent.setStyleAttribute("float", "left");
			
			HtmlSpan helpPositioningComponent=new HtmlSpan(labelWrapperDiv);
			HtmlSpan helpDiv=new HtmlSpan(helpPositioningComponent);
			helpDiv.setStyleAttribute("float", "left");
			
			createHelpLabel(this.getModel(), helpDiv, null, value);
			if (value != null) {
				HtmlLabel tlabel=new HtmlLabel(labelPositioningComponent);
				// Escaping is skipped when the value is recognised as HTML, so such values render
				// as markup.
				tlabel.setAutoEscape(!TextTools.isHTMLTxt(value));
				tlabel.setText(value);
			}
			
			labelWrapperDiv.setClassAttribute("textModule");
			_component = labelWrapperDiv;			

			// The label has no input, so no blur event is attached.
			_setBlurEvent=false;		
		} else {
			// normal textbox
			_component = new HtmlTextBox(_containerWidget, this.getVisualizerID());
			((HtmlTextBox) _component).setMaxLength(String.valueOf(maxFacetLength));
			String formatMask = this.getGlobalDefinition().getTimeInputMask();

			if (this.getStyle().getTimeFormat() != null) formatMask = this.getStyle().getTimeFormat();
			// Seconds are shown only for masks longer than 5 characters: "HH:mm:ss" (8) gives
			// true, "HH:mm" (5) gives false, and a null mask gives false.
			String useSeconds = formatMask != null && formatMask.length() > 5 ? "true" : "false" ;
			String watermarkText=BrireLinDateTools.convertLocalized(formatMask, this.getDOM().getUser());

			((HtmlTextBox) _component).setTitle(watermarkText);
			appendClassAttribute(_component, "jax-watermark-indicator");
			appendClassAttribute(_component, "jax-time-field");
			appendClassAttribute(_component, "jax-dt-time");
			// The picker reads this inlineConfig class: a 24-hour display, the seconds flag, and
			// five localized spinner texts for now, previous, next, increment and decrement.
			appendClassAttribute(_component, 
					"inlineConfig{show24Hours: true, showSeconds: " + useSeconds 
					+ ", spinnerTexts:['"+GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlNow", "timeControlNow")+"', '"
						+GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlPrev", "timeControlPrev")+"', '"
						+GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlNext", "timeControlNext")+"', '"
						+GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlInc", "timeControlInc")+"', '"
						+GUIComponentNLS.getInstance().getNLSText(this.getDOM(), "timeControlDec", "timeControlDec") + "']}");
		}
	}



	public String getText() {
		if (_actAsLabel) {
			return _component.getText();
		} else
			return ((HtmlTextBox) _component).getText();
	}

	@Override
	public void populateView() {

		super.populateView();

		String val = getValue();
		
		String formatMask = null;

		formatMask = this.getGlobalDefinition().getTimeInputMask();
		
		// A style-specific format replaces the global mask. The ISO value is reformatted to it,
		// and if conversion throws, val stays in ISO form.
		if (this.getStyle().getTimeFormat() != null) {
			formatMask = this.getGlobalDefinition().getTimeInputMask(this.getStyle().getTimeFormat());
			if (val != null)
			{
				try
				{
					//convert the ISO time value into the configured time format
					val=BrireLinDateTools.formatTo(BrireLinDateTools.isoTimeFormat,val,this.getStyle().getTimeFormat());
				}catch (Exception e)
				{
					
				}
			}
		}

		// Only a text area or text box receives the value; in label mode the text set at creation
		// is kept.
		if (getHtmlEditorComponent() instanceof HtmlTextArea)
			((HtmlTextArea) getHtmlEditorComponent()).setText(val);
		else if (getHtmlEditorComponent() instanceof HtmlTextBox)
			((HtmlTextBox) getHtmlEditorComponent()).setText(val);
		getHtmlEditorComponent().setAttribute("name", this.getVisualizerID());
		
		// Each key press is checked by formatByMask against the mask and the digit pattern /\d/.
		_component.setOnKeyPress("javascript: return formatByMask(event,this,'" + formatMask
				+ "',/\\d/);");
		// Removing before appending keeps repeated populateView calls from duplicating the class,
		// so read-only fields end up without it.
		removeClassAttribute(_component, "jax-timenow-indicator");
		if (!getStyle().isReadOnly()) appendClassAttribute(_component,"jax-timenow-indicator");
	}

	//overridden to provide information that if the component's ID changes, to also update the ID
	//of the html representation. Also always make sure to call the super's implementation of this
	//method.
	@Override
	public void updateComponentID() 
	{
		if (_component!=null) {
			getHtmlEditorComponent().setID(this.getVisualizerID());
		}
		super.updateComponentID();
	}
	
	@Override
	public void setSize(String sizeValue) {
		// Unlike the string view, the size is not stored in the style, and applySize reads the
		// style's component size.
		if (_component instanceof HtmlTextBox) ((HtmlTextBox)_component).setSize(sizeValue);
	}
	
	@Override
	protected void applySize()
	{
		float componentSize=getStyle().getComponentSize();
		// -1 means the input holder takes the full width.
		if (componentSize==-1) {
			//we use the complete space
			getInputHolder().setStyleAttribute("width", "100%");
		}
		else {
			getComponentHolder().setStyleAttribute("width", null);
			getInputHolder().setStyleAttribute("width", null);
		
			String tpattern = this.getStyle().getTimeFormat();
			if (tpattern == null) tpattern = this.getGlobalDefinition().getTimeInputMask();
			// For the pattern "HH:mm", maxlength becomes 5 and the width becomes
			// calculateTextLengthInEM(5, 12) em, replacing the maxlength set in
			// createEditorComponent.
			_component.setAttribute("maxlength", String.valueOf(tpattern.length()));
			
			//the width is given in em, never in pixels
			_component.setStyleAttribute("width", TextTools.calculateTextLengthInEM(tpattern.length(), 12));
		}
	}	
	
	@Override
	public boolean setModelValue(String value, EventSource evtSrc){
		// Only simple models accept the text; for any other model nothing is written and false is
		// returned.
		if (this.getModel().isSimple()){
			this.getSimpleModel().setValue(evtSrc, value, false, true, null, getContext());
			return true; 
		}
		return false;
	}
}
