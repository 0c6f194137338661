/*
 * Shows a simple type with a code set as a group of radio buttons, optionally followed by a
 * free-text box for a value outside the choices. createEditorComponent only creates an empty div.
 * populateView rebuilds the buttons on each call and gives each named button the ID
 * option_<index>_<visualizerID>. It then adds the free-text field when the style allows it and
 * applies enabling. The _radioButtons list built there is shared by enabling, checked-index lookup
 * and browser updates. Value changes reach the browser as setValue actions aimed at the button
 * whose value attribute matches.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;

public class SimpleTypeRadioView extends SimpleTypeView {

	/**
	 * Set only by populateView and read by enabling, getCheckedIdx and the browser-update methods.
	 */
	private ArrayList<HtmlRadioButton> _radioButtons;
	/**
	 * Created only when the style allows free text; enabling and ID updates skip it while it is
	 * null.
	 */
	private HtmlTextBox _freeText;

	public SimpleTypeRadioView(SimpleType model) {

		setModel(model);
	}

	public void setChecked(boolean bChecked) {
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container) {
		// The group reports changes through the change event (see getUpdateEventName) instead of
		// blur.
		_setBlurEvent = false;
		_containerWidget = container;

		_component = new HtmlDiv(container);
		appendClassAttribute(container, "jax-radiobutton-group");
	}

	private void createFreetextField(HtmlContainerWidget container) {
		String[][] choices = getStyle().getCodeSet();
		long maxFacetLength = getStyle().getMaxTextLength();

		// The "freeText" ID passed here is replaced a few lines down by visualizerID +
		// "_freetext", the same ID that updateComponentID and the focus script in propertyChange
		// use.
		_freeText = new HtmlTextBox(container, "freeText");
		_freeText.setClassAttribute("jax-freetext");
		_freeText.setMaxLength(String.valueOf(maxFacetLength));
		String updateCommand = getUpdateCommand();
		_freeText.setAttribute("onBlur", updateCommand);
		_freeText.setID(getVisualizerID() + "_freetext");
		_freeText.setVisualizerID(getVisualizerID());

		applyDataTypeBehaviour(_freeText, getSimpleModel());

		float componentSize = getStyle().getComponentSize();
		// -1 means no size attribute. The float is written as text, so a size of 20 becomes
		// "20.0".
		if (componentSize != -1) {
			_freeText.setAttribute("size", String.valueOf(componentSize));
		}

		// The box shows the current value only when the value is non-empty and ArrayUtil.contains
		// reports it absent from the code set (-1). For example, codes "A" and "B" with value "C"
		// put "C" in the box and, for dynamic free text, make the box visible.
		if (getValue() != null && getValue().length() > 0 && ArrayUtil.contains(choices, 0, getValue(), true) == -1) {
			// value is not part of the choices and there is a value set. Put
			// the value in the freetext box
			_freeText.setText(getValue());
			if (getStyle().isEnumerationWithDynamicFreeText()) {
				removeClassAttribute(_freeText, "jax-invisible-field");
			}
		}
		else {
			// Never display the value for a freetext field, as this is merely
			// for entering an additional value
			_freeText.setText("");
			if (getStyle().isEnumerationWithDynamicFreeText()) {
				appendClassAttribute(_freeText, "jax-invisible-field");
			}
		}
	}

	@SuppressWarnings("unchecked")
	private ArrayList<HtmlRadioButton> createRadioButtons(HtmlContainerWidget radioContainer) {
		String[][] choices = getStyle().getCodeSet();
		boolean isHorizontal = getStyle().isEnumerationOrientationHorizontal();
		// An empty or missing code set shows a placeholder text, but button creation is still
		// called with it.
		if (choices == null || choices.length == 0) {
			radioContainer.setText("[No choices loaded...]");
		}
		return createRadioButtons(radioContainer, choices, null, isHorizontal, getSimpleModel().getValue(), getSimpleModel()
				.getDefaultValue(), getModel().isComposite());
	}

	/**
	 * Null or "none" map to an empty string. With a code-set name and a non-empty key, the key is
	 * translated through the code tables for the UI language; otherwise it is returned unchanged.
	 */
	public String getText(String modelKey) {
		if (modelKey == null) {
			return "";
		}
		if (modelKey.equals("none")) {
			return "";
		}
		String codesetName = getStyle().getCodeSetName();
		if (codesetName != null && !modelKey.equals("")) {
			modelKey = getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, modelKey, getUILanguage());
		}
		return modelKey;
	}

	@Override
	public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
		if (event == null) {
			super.updateBrowserRepresentation(response, null);
		}
		else {
			// A null new value means no selection. If a button has the value
			// "None_<visualizerID>", it alone is checked. Otherwise, each button with non-empty
			// text gets a setValue action carrying the null value.
			String value = StringUtil.toString(event.getNewValue(), null);
			if (value == null) {
				// we can have a choice here: is there a component to be hit
				// directly by the XPath
				String noneValue = "None_" + getVisualizerID();
				String compId = getComponentXPathFor(noneValue);
				if (compId != null) {
					response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", compId, "true"));
				}
				else {
					for (int r = 0; r < _radioButtons.size(); r++) {
						// skip the radiobutton for NONE if set
						if (!StringUtil.isEmpty(_radioButtons.get(r).getText())) {
							response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", _radioButtons
									.get(r).getID(), value));
						}
					}
				}
			}
			else {
				// value case - only one call for the client is needed
				response.append(AJAXHTMLResponse.createClientResponseAction("uiAction", "setValue", getComponentXPathFor(value),
						"true"));
			}
		}
	}

	/**
	 * Returns the ID of the first button whose value attribute equals the given value, or null
	 * when none matches.
	 */
	private String getComponentXPathFor(String value) {

		for (int r = 0; r < _radioButtons.size(); r++) {
			HtmlWidget optionW = _radioButtons.get(r);
			String aValue = optionW.getAttribute("value");
			if (StringUtil.equals(value, aValue)) {
				return optionW.getID();
			}
		}
		return null;
	}

	@Override
	public void populateView() {
		super.populateView();
		((HtmlContainerWidget) _component).removeAllHtmlWidgets();
		// Old children are removed first so repeated population doesn't duplicate the buttons.
		_radioButtons = createRadioButtons((HtmlContainerWidget) _component);
		boolean isRequired = getModel().isRequired();
		for (int i = 0; i < _radioButtons.size(); i++) {
			HtmlWidget widget = _radioButtons.get(i);
			if (!isRequired) {
				appendClassAttribute(widget, "jax-radio-deselectable");
			}
			// Only widgets with a name attribute are renamed, but i counts every widget. So the
			// widget at index 2 of visualizer "v1" becomes "option_2_v1".
			if (widget.getAttribute("name") != null) {
				HtmlRadioButton radioBtn = (HtmlRadioButton) widget;
				String xpath = "option_" + i + "_" + getVisualizerID();
				radioBtn.setID(xpath);
			}
		}

		if (getStyle().allowFreetextChoice()) {
			// The holder is attached to the inherited _radioButtonsDiv, not to _component.
			HtmlDiv freeTextHolder = new HtmlDiv(_radioButtonsDiv);
			freeTextHolder.setClassAttribute("radio-inline");
			createFreetextField(freeTextHolder);
		}

		// The deselect script runs under the same condition that added the jax-radio-deselectable
		// class above.
		if (!isRequired) {
			// make the radio buttons deselectable in the browser
			AJAXHTMLResponse.callBrowserScript(getModel(), "$('.jax-radio-deselectable').deselectable();");
		}

		// Runs last because it needs the freshly built buttons and free-text field.
		handleViewEnabling();
	}

	@Override
	public HtmlContainerWidget getHTMLComponent() {
		return getContainer();
	}

	@Override
	public void setLabelColor(Color color) {

	}

	@Override
	public void setSize(String size) {
	}

	@Override
	protected String getUpdateEventName() {
		return "onchange";

	}

	/**
	 * Enables the radiobuttons and the freetext field
	 */
	@Override
	protected void handleViewEnabling() {
		// Read-only disables every button; otherwise each button is enabled.
		boolean readOnly = getStyle().isReadOnly();

		if (_radioButtons != null) {
			// Enabling the radio buttons
			for (int i = 0; i < _radioButtons.size(); i++) {
				HtmlRadioButton radioButton = _radioButtons.get(i);
				radioButton.setDisabled(readOnly);
			}
		}

		int checkedRBIdx = getCheckedIdx();

		// The box is enabled only when the last button is checked. With four buttons, index 3
		// enables it unless the style is read-only. Any other index, or no selection, disables it
		// and hides it for dynamic free text.
		if (_freeText != null) {
			// Freetext field
			if (checkedRBIdx == -1 || checkedRBIdx != _radioButtons.size() - 1) {
				// no value or selected value is not the freetext value
				_freeText.setDisabled(true);
				if (getStyle().isEnumerationWithDynamicFreeText()) {
					appendClassAttribute(_freeText, "jax-invisible-field");
				}
			}
			else {
				// custom freetext value selected
				_freeText.setDisabled(getStyle().isReadOnly());
			}
		}
	}

	@Override
	public void updateComponentID() {
		super.updateComponentID();
		String xp = getVisualizerID();
		if (_component != null) {
			_component.setID(xp);
		}
		if (_freeText != null) {
			_freeText.setID(xp + "_freetext");
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		super.propertyChange(evt);
		// Only changes of this view's own model, and only when a free-text box exists, re-render
		// the representation. A required model also gets a focus script for the box.
		if (evt.getSource() == getModel() && _freeText != null) {
			AJAXHTMLResponse.updateRepresentation(this);
			if (getModel().isRequired()) {
				AJAXHTMLResponse.callBrowserScript(getModel(), "$('#" + getVisualizerID() + "_freetext" + "').focus()");
			}
		}
	}

	/**
	 * Handle the setValue event. The parameter contains the value whose radiobutton needs to be set to true; the
	 * matching radiobutton is looked up among the children of the component.
	 * 
	 * The method returns 'true' if the event could be handled.
	 */
	@Override
	public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event) {
		if (event == null) {
			return super.handleAjaxEvent(response, event);
		}
		// The first parameter is a value, not an ID, so the matching child is looked up by value.
		// The method returns true even when nothing matches, so the parent handler isn't asked.
		if ("setValue".equals(event.getName())) {
			if (_component instanceof HtmlContainerWidget) {
				Object[] eventParams = event.getParamValues();
				if (eventParams != null && eventParams.length > 0 && eventParams[0] != null) {
					// it is the value here, but we need to find the right
					// radiobutton
					HtmlWidget optionChild = ((HtmlContainerWidget) _component).getChildByValue(eventParams[0].toString());
					if (optionChild != null) {
						AJAXHTMLResponse.serializeAction(response, optionChild.getID(), event.getName(), "true");
					}
				}
				return true;
			}
			else {
				//Error situation, cannot find the radiobuttons
				return super.handleAjaxEvent(response, event);
			}
		}
		else {
			return super.handleAjaxEvent(response, event);
		}
	}

	/**
	 * Index of the first checked button, or -1 when none is checked or the buttons aren't built
	 * yet.
	 */
	public int getCheckedIdx() {
		if (_radioButtons != null) {
			for (int i = 0; i < _radioButtons.size(); i++) {
				HtmlRadioButton rb = _radioButtons.get(i);
				if (rb.isChecked()) {
					return i;
				}
			}
		}
		return -1;
	}
}
