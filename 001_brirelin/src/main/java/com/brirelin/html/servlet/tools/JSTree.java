/*
 * Renders the types of a document as an HTML tree and moves a current selection forward and
 * backward through the tree's node order. The constructor stores the initial selection and, if it
 * is not null, fires a UI selection change on its DOM. getMainTree creates a fresh TreeModel from
 * the document's root type. It has to run with a non-null document before getNextTreeEntry or
 * getPrevTreeEntry, because both dereference that model. When navigation finds no neighbour, it
 * falls back to the node of the global definition's tree selection, then to the first or last
 * node.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.visualizers.divareas.JSTreeDefaultNodeDecorator;
import com.brirelin.html.visualizers.divareas.JSTreeTypeTreeModelNodeDecorator;
import com.brirelin.objectivehtml.htmlwidget.HTMLTreeUL;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

public class JSTree implements HTMLConstants {

    private DOMHandler _domHandler;

    private Type _treeSelection;
    private TreeModel _treeModel;

    public JSTree(DOMHandler domHandler, Type treeSelection) {
        _domHandler = domHandler;
        _treeSelection = treeSelection;
        if (_treeSelection != null) {
        	_treeSelection.getDOM().fireDOMChanged(DOMChangeEvent.DOM_UI_SELECTION(_treeSelection, null, DOMChangeEvent.UI_SELECTION_NAMES.selectTreeEntry));
		}
    }

    public String getMainTree(Document dom, String treeID) {
    	HTMLTreeUL tree = new HTMLTreeUL(new HtmlDiv().setID(treeID), treeID, null, null);        
        
        // Cleared first so that a null document leaves the navigation methods without a model, not
        // with one for an earlier document.
        _treeModel = null;
        TreeNode rootNode = null;
        if(dom != null){        	
            _treeModel = new TreeModel(dom.getRootType());
            rootNode = (TreeNode) _treeModel.getRoot();                        
            JSTreeDefaultNodeDecorator decorator = new JSTreeTypeTreeModelNodeDecorator(_domHandler, _treeSelection);
            tree.buildHTMLTree(treeID, rootNode, decorator);
            // Expands the rendered tree to the initial depth set in the document's global
            // definition.
            tree.expand(dom.getGlobalDefinition().getInitialTreeExpandDepth(), -1, decorator);
        }
        return tree.toString(1);
    }

    public Type getNextTreeEntry() {
        TreeNode nextNode = null;
        if (_treeSelection != null) {
            nextNode = (TreeNode) _treeModel.getNode(_treeSelection).getNextNode();
        }

        // Reached when nothing is selected or the selection is the last node. Navigation then
        // restarts at the node of the global tree selection.
        if (nextNode == null) {
            nextNode = _treeModel.getNode((_domHandler.getDOM().getGlobalDefinition().getTreeSelection()));
        }
        if (nextNode == null) {
            _treeSelection = ((TreeNode) _treeModel.getFirstNode()).getType();
        } else {
            _treeSelection = nextNode.getType();
        }
        return _treeSelection;
    }

    public Type getPrevTreeEntry() {
        TreeNode nextNode = _treeSelection == null ? null : (TreeNode) _treeModel.getNode(_treeSelection).getPreviousNode();
        TreeNode rootNode = _treeModel.getNode((_domHandler.getDOM().getGlobalDefinition().getTreeSelection()));
        // Since && binds tighter than ||, this wraps to the last node when there is no previous
        // node, or when the previous node is the model root and the global selection's node is not
        // the root.
        if (nextNode == null || _treeModel.getRoot() == nextNode && rootNode != _treeModel.getRoot()) {
            nextNode = (TreeNode) _treeModel.getLastNode();
        }
        _treeSelection = nextNode.getType();
        return _treeSelection;
    }
}
