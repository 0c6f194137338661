/*
 * Shows a numeric simple type either as a read-only text module or as an editable text box. The
 * choice is made once, from the style's show-as-label flag, when the editor is created. The
 * recorded _actAsLabel flag then steers getText, populateView, updateComponentID and setSize, so
 * those rely on createEditorComponent having run first. In label mode the value and a help label
 * sit in separate left-floated spans inside a wrapper span.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.util.TextTools;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

import java.awt.Color;

public class SimpleTypeNumericView extends SimpleTypeView {

	/**
	 * Set in createEditorComponent; until then it is false, and the other methods treat the
	 * component as a text box.
	 */
	private boolean _actAsLabel;

	public SimpleTypeNumericView(SimpleType model) {

		setModel(model);
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container) {
		_containerWidget = container;
		_actAsLabel = getStyle().showAsLabel();
		if (_actAsLabel) {
			HtmlSpan labelWrapper = new HtmlSpan(container);

			String value = ((SimpleType) getModel()).getValue();

			HtmlSpan labelSpan = new HtmlSpan(labelWrapper);

			labelSpan.setStyleAttribute("float", "left");

			HtmlSpan helpSpan = new HtmlSpan(labelWrapper);
			HtmlSpan helpSpan2 = new HtmlSpan(helpSpan);
			helpSpan2.setStyleAttribute("float", "left");
			createHelpLabel(getModel(), helpSpan2, null, value);

			// A value label is added only for a non-null value; escaping is turned off when
			// TextTools reports the value as HTML text.
			if (value != null) {
				HtmlLabel tlabel = new HtmlLabel(labelSpan);
				tlabel.setAutoEscape(!TextTools.isHTMLTxt(value));
				tlabel.setText(value);
			}

			labelWrapper.setClassAttribute("textModule");
			_component = labelWrapper;
			// Cleared only in label mode; the text box keeps the inherited blur setting.
			_setBlurEvent = false;
		}
		else {
			_component = new HtmlTextBox(_containerWidget, getVisualizerID());
			// Data-type behaviour is applied only to the editable text box.
			applyDataTypeBehaviour((HtmlTextBox) _component, getSimpleModel());
		}
	}

	public String getText() {
		if (_actAsLabel)
			return _component.getText();
		else
			return ((HtmlTextBox) _component).getText();
	}

	@Override
	public void populateView() {
		super.populateView();
		if (_actAsLabel) {
			_component.setText(getValue());
		}
		else {
			((HtmlTextBox) _component).setAttribute("name", getVisualizerID());
			((HtmlTextBox) _component).setText(getValue());
		}
	}

	@Override
	public void updateComponentID() {
		if (_component != null) {
			// In label mode the wrapper gets no ID here; only the text box is given the visualizer
			// ID before the parent update runs.
			if (!_actAsLabel) {
				((HtmlTextBox) _component).setID(getVisualizerID());
			}
		}
		super.updateComponentID();
	}

	@Override
	public void setLabelColor(Color color) {
	}

	@Override
	public void setSize(String size) {
		// The type check makes setSize do nothing in label mode.
		if (_component instanceof HtmlTextBox) ((HtmlTextBox) _component).setSize(size);
	}
}
