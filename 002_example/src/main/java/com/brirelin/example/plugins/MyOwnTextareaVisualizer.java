/*
 * Wraps the inherited string editor in an input-group span, follows it with a span reading "test",
 * and gives the editor the form-control class.
 */
package com.brirelin.example.plugins;

import com.brirelin.html.visualizers.SimpleTypeStringView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class MyOwnTextareaVisualizer extends SimpleTypeStringView {

	public MyOwnTextareaVisualizer() {
		super();
	}


	/* (non-Javadoc)
	 * @see com.brirelin.html.visualizers.SimpleTypeStringView#createEditorComponent(com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget)
	 */
	@Override
	protected void createEditorComponent(HtmlContainerWidget parent) {
		HtmlSpan wrap = new HtmlSpan( parent);
		wrap.setClassAttribute("input-group");
		// The editor is built inside wrap here, so the addon span created next comes after it.
		super.createEditorComponent(wrap);
		HtmlSpan span = new HtmlSpan( wrap);
		span.setClassAttribute("input-group-addon");
		span.setText("test");
		getHtmlEditorComponent().setClassAttribute("form-control");
	}


}
