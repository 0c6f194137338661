/*
 * Edits a DOM node in a pop-up under a compound undo step. It does this either by rendering the
 * node named in the holder's "node" property, or by opening a dialog for a new list element
 * through show. show builds a dialog with reset, OK and cancel buttons and sends it to the client
 * by adding it to the DOM's AJAX response. performOK stops the compound edit and fires a commit
 * event only when validation passes; performCancel stops it, undoes it and reselects a list
 * element. show or getHTMLContent must run first so that the edited node is set.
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
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.plugins.AbstractPopUpAction;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.IUser;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.html.servlet.tools.response.action.ShowDialogAction;
import com.brirelin.html.servlet.tools.response.action.VisualizerDialogContent;
import com.brirelin.html.visualizers.HTMLVisualizer;

import javax.servlet.http.HttpServletRequest;

public class ShowPopUpAction extends AbstractPopUpAction{
	private Type _nodeToEdit;

	public ShowPopUpAction() {
		super();
	}

	/**
	 * There is no placeholder fallback here: without a resolvable node or a visualizer the result
	 * is null.
	 */
	public StringBuffer getHTMLContent(Type holder, String typeAheadValue, HttpServletRequest request) {
		return createVisualizerContent(holder, request); //dummy implementation for displaying an expansion node
	}
	
	public StringBuffer getHTMLHelpContent(Type holder, String typeAheadValue, HttpServletRequest request) {
		StringBuffer help = null;
		Type target = getNodeType(holder);
        if(target != null && target.getStyle().getHelpText() != null){
        	help = new StringBuffer();
        	help.append(target.getStyle().getHelpText());
        }
        return help;
	}
	
	public void performOK(Type model, String value) {
		super.performOK(model, value);
		if (!model.getDOM().getController().getErrorController().hasValidationErrors())
		{
			model.getDOM().getUndoManager().stopCompoundEdit();
			model.getDOM().fireDOMChanged(DOMChangeEvent.DOM_COMMIT(model));
		}
	}
	
	public void show(Type newType, ListInfo listInfo, DOMHandler domHandler) {
		// The list info must be a TableInfo. Its dialog size, truncated to int, sets the dialog's
		// width and height.
		int x = (int)((TableInfo)listInfo).getDialogLocation().getX();
		int y = (int)((TableInfo)listInfo).getDialogLocation().getY();
		int height = (int)((TableInfo)listInfo).getDialogSize().getHeight();
		int width = (int)((TableInfo)listInfo).getDialogSize().getWidth();
		
		_nodeToEdit = newType;
		// The compound edit starts before the dialog is sent. performOK stops it, and
		// performCancel stops it and undoes it.
		_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();

		IUser user = domHandler.getUser();
		Type type = newType.getParentList();
		// Button ids are derived from the parent list's encoded path, for example cont_ plus that
		// path plus _ok. The script actions address the new element by its own path and by the
		// DOM's document ID.
		String typeID = XPathEncoder.encode(type);
		String domID = type.getDOM().getDocumentID();
		String xPath = XPathEncoder.encode(newType);
		String resetFormAction = "resetForm(this,'"+ domID +"','"+ xPath +"');";
		String okAction = "okDialog(" + domID + ",'"+ xPath +"', true,true);";
		String cancelAction = "cancelDialog(" + domID + ",'"+ xPath +"', true,true);";
		
		String reset = TemplateHelper.createButtonControlFromTemplate(user, "cont_" + typeID + "_reset", "reset", "reset", resetFormAction);
		String ok = TemplateHelper.createButtonControlFromTemplate(user, "cont_" + typeID + "_ok", "ok", "ok", okAction);
		String cancel = TemplateHelper.createButtonControlFromTemplate(user, "cont_" + typeID + "_cancel", "cancel", "cancel", cancelAction);
		
		VisualizerDialogContent cp = new VisualizerDialogContent("dialogTitle", newType, null);
		cp.serializeResponse(false); //no serLists in POPup windows
		ShowDialogAction dAction = new ShowDialogAction(user, cp, "StandardDialogControl.html", false);
		dAction.setRepresetation(domHandler.getRepresentation());
		dAction.setWidth(width);
		dAction.setHeight(height);
		dAction.setShowDialogClose(false);
		dAction.setCancelAction(cancelAction);
		// The template variables show the custom action area holding the reset, OK and cancel
		// buttons and hide the standard action area.
		String displayCustActArea = "inline";
		String displayActArea = "none";
		dAction.putTemplateVar("displayCustActArea", displayCustActArea );
		dAction.putTemplateVar("displayActArea", displayActArea );
		dAction.putTemplateVar("customActArea", reset + ok + cancel);
		
		// The dialog is not returned. It reaches the client as an action queued on the AJAX
		// response tied to the DOM.
		AJAXHTMLResponse ajax = AJAXHTMLResponse.getFromDom(domHandler.getDOM());
		ajax.addAction(dAction);
    }

	public void performCancel() {
		//restore (in case of interactive complex list)
		_nodeToEdit.getDOM().getUndoManager().stopCompoundEdit();
		// Requires _nodeToEdit to have been set by show or getHTMLContent. The list index is
		// captured before the undo, which may remove a newly added element.
		ListType listType = null;
		int lastListPosition = 0;
		
		if (_nodeToEdit.isList() == false && _nodeToEdit.getParent() != null && _nodeToEdit.getParent().isList()) {
			listType = (ListType) _nodeToEdit.getParent();
			lastListPosition = listType.indexOf(_nodeToEdit);
		}
		_nodeToEdit.getDOM().getUndoManager().undo(true);
		
		if(listType != null){
			ListVisualizer listVisualizer = (ListVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(listType);
			// After the undo, the element at the old index is selected. If the list has shrunk to
			// that index or below, the selection is cleared with null.
			Type selectType = null;
			if(listType.getList().size() > 0 && listType.getList().size() > lastListPosition)
				selectType = (Type)listType.getList().get(lastListPosition);
			listVisualizer.selectType(selectType);
		}
		super.performCancel();
	}

	private StringBuffer createVisualizerContent(Type holder, HttpServletRequest request) {
		Type nodeType = getNodeType(holder);
		if(nodeType != null)
		{
			_nodeToEdit = nodeType;
			_nodeToEdit.getDOM().getUndoManager().startCompoundEdit();
			if(nodeType.isList()){
				Boolean addElementIfList = (Boolean)nodeType.getClientProperty("addElementIfList");
				if(addElementIfList != null && addElementIfList.booleanValue()){
					ComplexGroupList list = (ComplexGroupList)nodeType;
					nodeType = list.addNewChild();
					_nodeToEdit = nodeType;
					if(nodeType instanceof AbstractType)
						((AbstractType)nodeType).setHasChanged(true);
				}
			}
		
			StringBuffer sb = new StringBuffer();
			HTMLVisualizer vis = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizer(nodeType, holder);
			if(vis != null) {
				vis.populateView();
				sb.append(vis.getHTMLComponent().toString(1));
				return sb;
			}
		}
			
		return null;
	}

	/**
	 * Expects the holder to carry a "node" property holding an encoded path. A resolved type is
	 * also stored on the holder as "node_resolved".
	 */
	private Type getNodeType(Type holder) {
		Type nodeType = null;
		String node = (String)holder.getClientProperty("node");
		XPathEncoder.ComponentKey compKey = XPathEncoder.decode(holder.getDOM(), node);
		
    	nodeType = holder.getDOM().getType(compKey.getModelKey());
		if(nodeType != null) {
			holder.putClientProperty("node_resolved", nodeType);
		}
		return nodeType;
	}

}
