/*
 * Password variant of the string view: the editor is a masked text box whose max length is copied
 * from the style.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;

public class SimpleTypePasswordView extends SimpleTypeStringView {

	public SimpleTypePasswordView(SimpleType model) {
		super(model);
	}

	public SimpleTypePasswordView() {
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container) {
		_containerWidget = container;

		long maxFacetLength = getStyle().getMaxTextLength();
		String decCompID = getVisualizerID();

		// Stored in _component so the inherited string-view methods operate on the masked box.
		HtmlTextBox component = new HtmlTextBox(_containerWidget, decCompID);
		component.setPassword(true);
		component.setMaxLength(String.valueOf(maxFacetLength));
		_component = component;
	}

}
