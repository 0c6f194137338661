package com.brirelin.html.visualizers.divareas;

import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

/**
 * The default implementation for the node decorator. This implementation
 * does not decorate the nodes. All methods are forwarded with an empty
 * implementation.<br>
 *
 */
public abstract class DefaultNodeDecorator<T>
	implements CSSConstants, NodeDecorator<T>
{

    @Override
	public void decorateRoot(HtmlContainerWidget rootList, Object aTreenode, HtmlContainerWidget
        treeImpl)
    {
	}

    @Override
	public boolean appendStartScript(HtmlContainerWidget treeRoot, String divID, Object node)
    {
	    // Returns false, meaning no start script was appended.
	    return false;
	}

	/**
	 * true if this object can be manipulated
	 * @return the relevance: default: true
	 */
    @Override
	public boolean isRelevant(Object node){
		return true;
	}

	/**
	 * Gets the javascript that gets executed in order to open all tree nodes
	 * @return the open all proceedings in the onclick handler
	 */
    @Override
	public String getOpenAllJS( String divID )
	{
		// Returns null, meaning no open-all script.
		return null;
	}

	/**
	 * Gets the javascript that gets executed in order to close all tree nodes
	 *
     * @param divID the id of the tree div
	 * @return the close all proceedings in the onclick handler
	 */
    @Override
	public String getCloseAllJS( String divID )
	{
		return null;
	}

    /**
     * Gets the javascript that gets executed in order to toggle a tree node
     *
     * @param id the id of the node
     * @return the toggle proceedings in the onclick handler
     */
   @Override
   public String getToggleNodeJS( String id )
   {
       return null;
   }

	/**
	* Called in order to render the expanded tree node
	*
	* @param parent the parent widget which contains the current rollout widget
	*/
    @Override
	public void doExpand(HtmlContainerWidget parent)
	{
	}

    /**
	 * Called in order to render the collapsed tree node
	 *
	 * @param parent the parent widget which contains the current rollout widget
	 */
    @Override
	public void doCollapse(HtmlContainerWidget parent)
	{
	}

	/**
	 * Decorates a group
	 * @param htmlCell the decorated container
	 * @param label the label of the group or null
	 * @return subcontainer which is clickable
	 */
	public static HtmlContainerWidget decorateGroupWidget(
			HtmlContainerWidget htmlCell, String label)
	{
		// The label span goes into the cell's parent, so a cell without a parent gets no
		// decoration and null is returned.
		if (htmlCell == null || htmlCell.getParent() == null)
			return null;

		HtmlSpan out = new HtmlSpan();

		// Index 0 in the parent puts the span ahead of the cell and all its siblings.
		if (label != null)
		{
			// The label text is forced out and placed after any children of the span.
			out.setText( label);
			out.setForceTextOut(true);
			out.setTextOutAtEnd(true);
		}
		// append at the beginning the span widget with its label
		htmlCell.getParent().appendChild(out, 0);

		return out;
	}

	/**
	 * Decorates a leaf
	 *
	 * @param htmlCell the decorated container
	 * @param label the label of the leaf
	 * @return the new span
	 */
	public static HtmlSpan decorateLeaf(HtmlContainerWidget htmlCell, String label)
	{
		HtmlSpan out = new HtmlSpan(htmlCell);
		out.setText(label);
		return out;
	}
}
