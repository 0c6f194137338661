package com.brirelin.html.visualizers.divareas;

import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;

/**
 * interface for Tree decorator. Performs the correct markup in the respective
 * tree markup.
 */
public interface NodeDecorator<T> {

	/**
	 * Decorates a node in the tree gui
	 * 
	 * @param treeConComp
	 *            - the container to decorate
	 * @param aTreenode
	 *            - the node to decorate
	 */
	public void decorate(HtmlContainerWidget treeConComp, Object aTreenode, HtmlContainerWidget treeImpl, boolean isRelevant);
	
	/**
	 * Handle the root of the tree view, if necessary.
	 */
	public void decorateRoot(HtmlContainerWidget treeConComp, Object aTreenode, HtmlContainerWidget treeImpl);

	/**
	 * Tells whether the given node counts as relevant.
	 */
	public boolean isRelevant(Object aTreenode);
	
	/**
	 * Appends the script that initializes the tree, if necessary.
	 * 
	 * @return true if processed, otherwise false.
	 */
	public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID, Object node);
	
	/**
	 * Returns the javascript that opens all nodes of the tree with the given id.
	 */
	public String getOpenAllJS(String id);
	
	/**
	 * Returns the javascript that closes all nodes of the tree with the given id.
	 */
	public String getCloseAllJS(String id);
	
	/**
	 * Returns the javascript that toggles the node with the given id. May return null.
	 */
	public String getToggleNodeJS(String id);
	
    /**
     * Marks the widget so its node renders expanded.
     */
    public void doExpand(HtmlContainerWidget currentWidget);
    
    /**
     * Marks the widget so its node renders collapsed.
     */
    public void doCollapse(HtmlContainerWidget currentWidget);
	
}
