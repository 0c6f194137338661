/*
 * Serves a pop-up that edits the DOM node named by the holder's "node" property, wrapping the edit
 * in a compound undo step so that OK commits it and Cancel rolls it back. getHTMLContent renders
 * the node's visualizer, or a placeholder select list when no node is named. Rendering records the
 * holder and the node and may attach the holder as a view context of the node. performOK and
 * performCancel then close the compound edit and call cleanup to detach that context again, so
 * getHTMLContent must run first for that state to be set.
 */
package com.brirelin.html.action;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ComplexGroupList;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.plugins.AbstractPopUpAction;
import com.brirelin.html.visualizers.HTMLVisualizer;

import javax.servlet.http.HttpServletRequest;

public class DefaultPopUpAction extends AbstractPopUpAction{
	private Type _nodeToEdit;
	private Type _holder;
	/**
	 * True only when addViewContextType reported adding the holder; cleanup removes the context
	 * only in that case.
	 */
	public boolean _removeViewContext = false;

	public StringBuffer getHTMLContent(Type holder, String displayValue,
			HttpServletRequest request) {
		if(holder.getClientProperty("node") != null)
			return createVisualizerContent(holder, request); //dummy implementation for displaying an expansion node
		else {
			return createDefaultDummyContent(holder); //dummy implementation for displaying a simple table
		}
	}
	
	
	public StringBuffer getHTMLHelpContent(Type holder, String displayValue,
			HttpServletRequest request) {
		StringBuffer help = null;
		
		Type target = getNodeType(holder);
		if(target != null){
	        if(target.getStyle().getHelpText() != null){
	        	help = new StringBuffer();
	        	help.append(target.getStyle().getHelpText());
	        }
		}
        return help;
	}

	public void performOK(Type model, String value) {
		super.performOK(model, value);
		// With validation errors the compound edit stays open and no commit event is fired.
		// cleanup runs in both cases.
		if (!model.getDOM().getController().getErrorController().hasValidationErrors())
		{
			model.getDOM().getUndoManager().stopCompoundEdit();
			model.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COMMIT(model));
		}
		
		cleanup();
	}
	
	public void performCancel() {
		if(_nodeToEdit != null)
		{
			_nodeToEdit.getDOM().getUndoManager().stopCompoundEdit();
			
			//restore (in case of interactive complex list)
			ListType listType = null;
			// The element's index is taken before the undo, since the undo may remove a newly
			// added element from the list.
			int lastListPosition = 0;
			
			if (_nodeToEdit.isList() == false && _nodeToEdit.getParent() != null && _nodeToEdit.getParent().isList()) {
				listType = (ListType) _nodeToEdit.getParent();
				lastListPosition = listType.indexOf(_nodeToEdit);
			}
			_nodeToEdit.getDOM().getUndoManager().undo(true);
			
			if(listType != null){
				ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(listType);
				Type selectType = null;
				// Reselects the element now at the old index, or clears the selection. Example: a
				// new element at index 2 of a three-element list is undone, leaving two elements;
				// 2 is not below size 2, so selectType(null) is called.
				if(listType.getList().size() > 0 && listType.getList().size() > lastListPosition)
					selectType = (Type)listType.getList().get(lastListPosition);
				listVisualizer.selectType(selectType);
			}
		}
		super.performCancel();
		cleanup();
	}
	
	/**
	 * Does nothing unless a node and a holder were recorded and this action itself added the view
	 * context.
	 */
	public void cleanup()
	{
		if (_nodeToEdit != null && _holder != null && _removeViewContext)
			_nodeToEdit.removeViewContextType(_holder, false);
	}
	
	private StringBuffer createVisualizerContent(Type holder, HttpServletRequest request) {
		_holder = holder;
		Type nodeType = getNodeType(holder);
		if(nodeType != null)
		{
			_nodeToEdit = nodeType;
			// The compound edit opened here groups the changes made from now on, including an
			// added list child, into the edit that performOK stops and performCancel stops and
			// undoes.
			_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();
			if(nodeType.isList())
			{
				Boolean addElementIfList = (Boolean)nodeType.getClientProperty("addElementIfList");
				// A list node flagged with addElementIfList is not edited as a whole. A new child
				// is added, and that child becomes the node that is edited and visualized.
				if(addElementIfList != null && addElementIfList.booleanValue())
				{
					ComplexGroupList list = (ComplexGroupList)nodeType;
					nodeType = list.addNewChild();
					_nodeToEdit = nodeType;
					if(nodeType instanceof AbstractType)
					{
						((AbstractType)nodeType).setHasChanged(true);
					}
				}
			}
		
			StringBuffer sb = new StringBuffer();
			
			// forceViewContext is false
			_removeViewContext = nodeType.addViewContextType(holder, false);
			HTMLVisualizer vis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(nodeType, holder);
			if(vis != null) {
				vis.populateView();
				// The visualizer's component is serialized with argument 1 and returned as the
				// pop-up body. Without a resolved node or a visualizer the method returns null.
				sb.append(vis.getHTMLComponent().toString(1));
				return sb;
			}
		}
		
		return null;
	}

	/**
	 * Resolves the type named by the holder's "node" property and caches it as "node_resolved".
	 * Returns null without a node or when the DOM has no such type.
	 */
	private Type getNodeType(Type holder) {
		Type nodeType = null;
		String node = (String)holder.getClientProperty("node");
		if (node == null)
			return null;
		
		XPathEncoder.ComponentKey compKey = XPathEncoder.decode(holder.getDOM(), node);
    	nodeType = holder.getDOM().getType(compKey.getModelKey());
		if(nodeType != null) {
			holder.putClientProperty("node_resolved", nodeType);
		}
		
		return nodeType;
	}
	
	private StringBuffer createDefaultDummyContent(Type holder) {
		
		// The holder's encoded path names the select. Its onchange handler passes that path and
		// the chosen option's value to the opener page's setOpenerResult function.
		String xpath = XPathEncoder.encode(holder);

		StringBuffer sb = new StringBuffer();
		sb.append("<div>");
		sb.append("<h1>Default PopUpAction </h1>");
		sb.append("<p>");
		sb.append("Be sure you implement an own PopUpAction. Derive a class from AbstractPopUpAction. <br/>See class 'com.brirelin.html.action.DefaultPopUpAction'");

		sb.append("<form>");
		
		sb.append("<p>");

		sb.append("<select name=\"" + xpath + "\" id=\"" + xpath + "\" size=\"10\" onchange=\"setOpenerResult('"+ xpath +"',this.options[this.options.selectedIndex].value);\">");
		sb.append("<option value=\"Value 1\">Option 1</option>");
		sb.append("<option value=\"Value 2\">Option 2</option>");
		sb.append("<option value=\"Value 3\">Option 3</option>");
		sb.append("<option value=\"Value 4\">Option 4</option>");
		sb.append("<option value=\"Value 5\">Option 5</option>");
		sb.append("</select>");

		
		sb.append("</p>");
		sb.append("</div>");

		return sb;
	}

}
