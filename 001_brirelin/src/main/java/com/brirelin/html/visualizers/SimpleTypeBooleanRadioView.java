/*
 * Builds the HTML for a boolean value shown as a group of radio buttons: a holder tag with a
 * "true" and a "false" button and, for a three-state view, a "none" button. createEditorComponent
 * must run first. It puts each button inside its own holder and label, gives all buttons the same
 * name so they act as one group, and keeps the widgets in fields. populateView, setChecked,
 * uncheckAll and isChecked then work on those stored widgets, either re-applying IDs, names,
 * values and label texts or changing which button is checked. The widget prints nothing itself;
 * its markup is the tree built under the container.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlPlainTextWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

public class SimpleTypeBooleanRadioView extends HtmlWidget implements HTMLConstants, CSSConstants {
    /**
     * Set only by the constructor; when true, createEditorComponent also creates the "none"
     * button.
     */
    boolean _is3StateButton = false;
    boolean _selected = false;
    boolean _valueEqualsCurrentValue = false;
    /**
     * Buttons and labels stay null until createEditorComponent creates them, and the "none" pair
     * stays null for two-state views, which is why most methods check them for null.
     */
    HtmlRadioButton _radioBtnNone = null;
    HtmlRadioButton _radioBtnTrue = null;
    HtmlRadioButton _radioBtnFalse = null;
    HtmlTag _labelBtnTrue = null;
    HtmlTag _labelBtnFalse = null;
    HtmlTag _labelBtnNone = null;

    /**
     * Group holder that contains one holder per button; createEditorComponent and getComponent
     * return it.
     */
    protected HtmlContainerWidget _component = null;
    private Type _model;
    private Type _context;
    /**
     * Tag name used for the group holder and for each button holder.
     */
    private String _holderImpl = "div";

	/**
	 * Two-state view: no "none" button is created.
	 */
	public SimpleTypeBooleanRadioView(Type model, Type context) {
		this(model, context, false);
	}

	/**
	 * Constructor for a radio button view that may have a third "none" state.
	 * @param model model from the object tree
	 * @param context type of the ancestor that may be used to evaluation component style
	 * @param is3StateButton switch for 3-state button
	 */
	public SimpleTypeBooleanRadioView(Type model, Type context, boolean is3StateButton) {
        _model = model;
        _context = context;
        _is3StateButton = is3StateButton;
        // The style is looked up for the given context, so the same model can get a different
        // holder tag under a different ancestor; a null tag falls back to "div".
        _holderImpl = model.getStyle(context).getHTMLLayoutHolderTag();
        if (_holderImpl == null) {
        	_holderImpl = "div";
        }
	}
	
	public HtmlWidget getComponent() {
		return _component;
	}
		
	public void setDisabled(boolean disabled) {
		if(_radioBtnTrue != null)
			_radioBtnTrue.setDisabled(disabled);
		if(_radioBtnFalse != null)
			_radioBtnFalse.setDisabled(disabled);
		if(_radioBtnNone != null)
			_radioBtnNone.setDisabled(disabled);
	}

	public String createModelName() {
		return AbstractView.getEncodedComponentID(_model, _context);
	}

	public StyleDefinition getStyle() {
		return _model.getStyle(_context);
	}

	public HtmlWidget createEditorComponent(HtmlContainerWidget container) {
		// The group class goes on the passed container, and the holder created next becomes its
		// child.
		AbstractView.appendClassAttribute(container, "jax-radiobutton-group");
		_component = new HtmlTag(container, _holderImpl);
		// sName is the encoded component ID. It becomes the shared radio name and, with the "on_",
		// "off_" and "none_" prefixes, the button IDs: an ID "x" gives buttons "on_x", "off_x" and
		// "none_x", all named "x".
		String sName = createModelName();
		
		
		// Each create method appends a new holder to _component, so the call order decides which
		// button comes first on the page; the "none" button always comes after both.
		if(_model.getGlobalDefinition().isFirstRadioButtonYes()){
			createTrueButton();
			createFalseButton();
		}else{
			createFalseButton();
			createTrueButton();
		}
		// The vertical layout class is set on the group holder, while each button holder gets
		// "radio" instead of "radio-inline".
		if(!getStyle().isBooleanOrientationHorizontal()){
			_component.setClassAttribute("jax-radiogroup-vertical");
		}
		if (_is3StateButton) {
	        HtmlTag radioBtnNoneHolder = new HtmlTag(_component, _holderImpl);
	        if(getStyle().isBooleanOrientationHorizontal()){
		        radioBtnNoneHolder.setClassAttribute("radio-inline");
			}else{
		        radioBtnNoneHolder.setClassAttribute("radio");
			}
			// label
			_labelBtnNone = new HtmlLabel(radioBtnNoneHolder);
			// The label's for attribute matches the button ID set below, which ties the label to
			// that button.
			_labelBtnNone.setAttribute("for", "none_" + sName);
	        
			// radio button
			_radioBtnNone = new HtmlRadioButton(_labelBtnNone, sName);
			_radioBtnNone.setID("none_" + sName);			
			_radioBtnNone.setAttribute("onchange", AbstractView.getUpdateCommand(_model.getDOM())); //fires immediately after the element has been deselected or selected, and a change in value since a user's last action like a click is detected
			
			// label text
			HtmlPlainTextWidget labelTextBtnNone = new HtmlPlainTextWidget(_labelBtnNone, GUIComponentNLS.getInstance().getNLSText(_model.getDOM(), "button_none", "None"));
			// populateView finds the text widget again by this ID to refresh the "None" text.
			labelTextBtnNone.setID("labelTextBtnNone");
        }
		
		// mark widgets as deselectable
		setCheckForDeselectionLink(_radioBtnTrue, 	"on_",	 sName);
		setCheckForDeselectionLink(_radioBtnFalse, 	"off_", sName);
		setCheckForDeselectionLink(_labelBtnTrue, 	"on_",	 sName);
		setCheckForDeselectionLink(_labelBtnFalse, 	"off_", sName);
		return _component;
	}
	/**
	 * Builds the holder, label, button and label text for the "false" choice under _component, so
	 * _component must already be set, as it is inside createEditorComponent.
	 */
	private void createFalseButton() {
		String sName = createModelName();

		HtmlTag radioBtn2Holder = new HtmlTag(_component, _holderImpl);
		if(getStyle().isBooleanOrientationHorizontal()){
			radioBtn2Holder.setClassAttribute("radio-inline");
		}else{
			radioBtn2Holder.setClassAttribute("radio");
		}
		// label
		_labelBtnFalse = new HtmlLabel(radioBtn2Holder);
		_labelBtnFalse.setClassAttribute("jax-radiobutton-label");
		_labelBtnFalse.setAttribute("for", "off_" + sName);

		_radioBtnFalse = new HtmlRadioButton(_labelBtnFalse, sName);
		_radioBtnFalse.setClassAttribute("jax-radiobutton");
		_radioBtnFalse.setID("off_" + sName);
		_radioBtnFalse.setAttribute("onchange", AbstractView.getUpdateCommand(_model.getDOM())); //fires immediately after the element has been deselected or selected, and a change in value since a user's last action like a click is detected

		// Unlike getStyle(), this reads the model's style without the context.
		String falseNLS = _model.getStyle().getFalseNLS();
		HtmlPlainTextWidget labelTextBtnFalse = new HtmlPlainTextWidget(_labelBtnFalse, falseNLS);
		// populateView looks up this ID to refresh the false text.
		labelTextBtnFalse.setID("labelTextBtnFalse");
	}
	   /**
	    * Mirrors createFalseButton for the "true" choice, with the "on_" prefix and the true text.
	    */
	   private void createTrueButton() {
			String sName = createModelName();
			HtmlTag radioBtn1Holder = new HtmlTag(_component, _holderImpl);
			if(getStyle().isBooleanOrientationHorizontal()){
				radioBtn1Holder.setClassAttribute("radio-inline");
			}else{
				radioBtn1Holder.setClassAttribute("radio");
			}
			// label
			_labelBtnTrue = new HtmlLabel(radioBtn1Holder);
			_labelBtnTrue.setClassAttribute("jax-radiobutton-label");
			_labelBtnTrue.setAttribute("for", "on_" + sName);

			_radioBtnTrue = new HtmlRadioButton(_labelBtnTrue, sName);
			_radioBtnTrue.setClassAttribute("jax-radiobutton");
			_radioBtnTrue.setID("on_" + sName);
			_radioBtnTrue.setAttribute("onchange", AbstractView.getUpdateCommand(_model.getDOM())); //fires immediately after the element has been deselected or selected, and a change in value since a user's last action like a click is detected

			String trueNLS = _model.getStyle().getTrueNLS();
			HtmlPlainTextWidget labelTextBtnTrue = new HtmlPlainTextWidget(_labelBtnTrue, trueNLS);
			labelTextBtnTrue.setID("labelTextBtnTrue");
	}

    /**
     * Adds "jax-radio-deselectable" only when the style allows a group with nothing selected; null
     * widgets, such as buttons not yet created, are skipped.
     */
    private void setCheckForDeselectionLink(HtmlWidget widget, String prefix, String sName) {
        if (widget != null) {
            if (_model.getStyle().isBooleanViewRadioButtonUnselected()) {
                AbstractView.appendClassAttribute(widget, "jax-radio-deselectable");
            }
        }
    }
    
    public HtmlRadioButton getRadioBtnFalse(){
    	return _radioBtnFalse;
    }
    public HtmlRadioButton getRadioBtnTrue(){
    	return _radioBtnTrue;
    }
    public HtmlRadioButton getRadioBtnNone(){
    	return _radioBtnNone;
    }
	/**
	 * Clears every button so that no choice shows. The true and false buttons are used without a
	 * null check, so createEditorComponent must have run first.
	 */
	public void uncheckAll() {
		getRadioBtnTrue().setChecked(false);
		getRadioBtnFalse().setChecked(false);
		if(getRadioBtnNone() != null){
			getRadioBtnNone().setChecked(false);
		}
	}

	/**
	 * Maps a boolean onto the group: true checks the "true" button, false checks the "false"
	 * button, and the "none" button is always cleared, so setChecked(false) shows "false", not
	 * "none".
	 */
	public void setChecked(boolean bChecked) {
		if(getRadioBtnTrue() != null){
			getRadioBtnTrue().setChecked(bChecked);
		}
		if(getRadioBtnFalse() != null){
			getRadioBtnFalse().setChecked(!bChecked);
		}
		if(getRadioBtnNone() != null){
			getRadioBtnNone().setChecked(false);
		}
	}

	/**
	 * Reads only the "true" button, so both "false" and "none" give false.
	 */
	public boolean isChecked() {
		return (getRadioBtnTrue().isChecked());
	}
	
	/**
	 * Re-applies the current encoded ID to each created button and label and reloads the label
	 * texts, so IDs, for attributes and texts match a model or context that changed after
	 * creation. The true and false buttons get the values "on_" and "off_"; the "none" button gets
	 * no value.
	 */
	public void populateView() {
        // Same value as createModelName().
        String name = AbstractView.getEncodedComponentID(_model, _context);
        if (_radioBtnTrue != null) {
            _radioBtnTrue.setID("on_" + name);
            _radioBtnTrue.setName(name);
            _radioBtnTrue.setValue("on_");
            if (_labelBtnTrue != null) {
                _labelBtnTrue.setAttribute("for", "on_" + name);            
                HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnTrue.getChildById("labelTextBtnTrue");
                if (labelText != null) {
                    labelText.setHTMLContent(_model.getStyle().getTrueNLS());            
                }
            }
        }
        if (_radioBtnFalse != null) {
            _radioBtnFalse.setID("off_" + name);
            _radioBtnFalse.setName(name);
            _radioBtnFalse.setValue("off_");
            if (_labelBtnFalse != null) {
                _labelBtnFalse.setAttribute("for", "off_" + name);
                HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnFalse.getChildById("labelTextBtnFalse");
                if (labelText != null) {
                    labelText.setHTMLContent(_model.getStyle().getFalseNLS());
                }
            }
        }
        if (_radioBtnNone != null) {
            _radioBtnNone.setID("none_" + name);
            _radioBtnNone.setName(name);
            if (_labelBtnNone != null) {
                _labelBtnNone.setAttribute("for", "none_" + name);            
                HtmlPlainTextWidget labelText = (HtmlPlainTextWidget) _labelBtnNone.getChildById("labelTextBtnNone");
                if (labelText != null) {
                    labelText.setHTMLContent(GUIComponentNLS.getInstance().getNLSText(_model.getDOM(), "button_none", "None"));            
                }
            }
        }

        // This only adds the class, so a style that stops allowing deselection does not remove it
        // here.
        setCheckForDeselectionLink(_radioBtnTrue,  "on_",  name);
        setCheckForDeselectionLink(_radioBtnFalse, "off_", name);
        setCheckForDeselectionLink(_labelBtnTrue,  "on_",  name);
        setCheckForDeselectionLink(_labelBtnFalse, "off_", name);
	}

	@Override
	public boolean isInputElement() {
		return false;
	}

	/**
	 * Size has no effect on this group.
	 */
	public void setSize(String size) {
	}

	/**
	 * Both printHtml overloads write nothing; the output comes from the widgets created under the
	 * container.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter)
			throws IOException {
	}

	@Override
	public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
	}

}
