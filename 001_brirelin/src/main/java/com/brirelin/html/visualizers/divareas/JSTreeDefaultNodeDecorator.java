/*
 * Binds the node decorator contract to the jsTree JavaScript library. Every open, close or toggle
 * snippet, the start script and the expand step are delegated to the static helpers of
 * JSTreeLibraryImpl, and subclasses supply the node markup.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * Util class for rendering nodes in javascript tree widgets
 */
public abstract class JSTreeDefaultNodeDecorator<T> extends DefaultNodeDecorator<T> {

    @Override
	public String getOpenAllJS(String id) {
    	return JSTreeLibraryImpl.getOpenAllJS(id);
	}

	@Override
	public String getCloseAllJS(String id) { 
		return JSTreeLibraryImpl.getCloseAllJS(id);
	}

	@Override
	public String getToggleNodeJS(String id) {
		return JSTreeLibraryImpl.getToggleNodeJS(id);
	}

	@Override
	public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID, Object node) {
		// Passes null extra parameters, so the tree starts with only the state plugin and the
		// default core options.
		return JSTreeLibraryImpl.appendStartScript(treeRoot, divID, node, null);
	}

	@Override
	public void doExpand(HtmlContainerWidget currentWidget) {
		JSTreeLibraryImpl.setExpanded(currentWidget);
	}
}
