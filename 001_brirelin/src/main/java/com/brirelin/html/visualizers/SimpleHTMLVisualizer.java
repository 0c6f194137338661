/*
 * Views that expose an HTML editor widget, the holder around it, and an info widget.
 */
package com.brirelin.html.visualizers;

import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

public interface SimpleHTMLVisualizer extends HTMLVisualizer{
	
	public HtmlWidget getHtmlEditorComponent();
	
	public HtmlWidget getComponentHolder();

	public HtmlWidget getInfoComponent();

}
