/*
 * Populate hook that, for simple-type views whose style marks the component as multi, sets an
 * onFocus handler on the editor widget calling the page script multiLineOnFocus with the
 * document's ID.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.ui.PopulateViewHook;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

public class TestPopulateHook implements PopulateViewHook {

	public void populateView(Visualizer vis) {
		if(vis instanceof HTMLVisualizer) {
			HtmlWidget htmlwidget =  ((HTMLVisualizer)vis).getHTMLComponent();
			// Visualizers without an HTML component are skipped, even when they are simple-type
			// views.
			if(htmlwidget==null)
				return;
			if (vis instanceof SimpleTypeView) {
				htmlwidget = ((SimpleTypeView)vis).getHtmlEditorComponent();
				if (vis.getStyle().isComponentMulti()) {
				    htmlwidget.setAttribute("onFocus","return multiLineOnFocus(this,event,"+vis.getModel().getDOM().getDocumentID()+");");
				}
			}
		}
	}
}
