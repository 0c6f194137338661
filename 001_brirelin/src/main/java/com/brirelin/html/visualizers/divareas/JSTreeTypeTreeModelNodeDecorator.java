/*
 * Renders the nodes of a Type-based navigation tree for jsTree. For each TreeNode, doDecorate
 * builds a span with the node's title and a javascript:void(0) anchor. Clicking the anchor runs a
 * visualize action for the type; for a list entry held in its parent's view, it runs a selection
 * action on the parent list instead. The node whose type is the preset selection gets
 * jax-tree-item-selected, and the style's tree icon goes into the li's data-jstree attribute. The
 * DOM handler and the selected type are fixed at construction and shared by every call.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class JSTreeTypeTreeModelNodeDecorator extends JSTreeDefaultNodeDecorator<TreeNode> implements CSSConstants,HTMLConstants {
	
	/**
	 * Resolves tree icon paths into URLs relative to the current request.
	 */
	private DOMHandler _domHandler;
	/**
	 * Type whose node gets the selected class. It is compared by identity, and null selects
	 * nothing.
	 */
	private Type _treeSelection; 
	
	public JSTreeTypeTreeModelNodeDecorator(DOMHandler domHandler, Type treeSelection) {
		_domHandler = domHandler;
		_treeSelection = treeSelection;
	}
	@Override
	public void decorate(HtmlContainerWidget htmlCell, Object node, HtmlContainerWidget treeImpl, boolean isRelevant) {
        doDecorate(htmlCell, node, treeImpl, isRelevant);
	}

	@Override
	public void decorateRoot(HtmlContainerWidget rootList, Object aTreenode,
			HtmlContainerWidget treeImpl) {
	}
	
	public void doDecorate(HtmlContainerWidget contCell, Object aNode, HtmlContainerWidget treeImpl, boolean isRelevant) {
        TreeNode node = (TreeNode) aNode;
        boolean isLeaf = node.isLeaf();
        Type nodeType = node.getType();
        
        //use the parent in the DOM to decorate, since the <li> is needed, not the <span>
        HtmlContainerWidget currentLi = isLeaf ? contCell :  contCell.getParent();
        
        if (nodeType != null) {
        	StringBuffer nodeData = new StringBuffer();
        	String nodeName = nodeType.getVisualName();
        	String title;
        	// The style's tooltip takes precedence over the visual name. With no tooltip, title
        	// equals nodeName.
        	title = ((title = nodeType.getStyle().getTreeEntryToolTip())!=null ? title : nodeName);
    		String link = getLink(nodeType);
    		// For a list entry that its parent's view holds, clicking selects the entry in the
    		// parent list rather than visualizing the entry alone.
    		if(!nodeType.isRoot() && nodeType.getStyle().isParentViewHolder() && nodeType.getParent().isList()) {
    			link = getListSelectionLink(nodeType);
    		}
    		
           	HtmlContainerWidget htmlCell = contCell;
            
            HtmlSpan span = null;
            // Leaves get a text span inside contCell with a nested span for the link. In debug
            // mode, an arrow image carrying the click action replaces the anchor.
            if (isLeaf) {
            	//create span for text
            	htmlCell = new HtmlSpan(contCell);
            	htmlCell.setText(title);
            	//create span for link
            	span = new HtmlSpan(htmlCell);
            	span.setAutoEscape(false); //because of &nbsp; in text
	          	if(nodeType.getDOM().isDebugMode()) {
	          		HTMLImage img = new HTMLImage();
	          		img.setSrc("_images/arrow_right_16x16.gif");
	          		img.setOnClick(link);
	          		// Inserted at index 0 of the text span, ahead of its other children.
	          		span.getParent().appendChild(img, 0);
	          	} else {
					new HtmlAnchorWidget(span).setAnchor("javascript:void(0);")
					.setText(nodeName).setTitle(title)
					.setOnClick(link).setID(getID(nodeType));
	          	}
            } else {
           		// Inner nodes put the link span as the first child of the li rather than inside
           		// contCell, and only when contCell has a parent.
           		if (currentLi!=null) {
                	//create span for link
                	span = new HtmlSpan();
                	if(title!=null) {
                		span.setText(title);
                	}
                   	//create link for node
            		new HtmlAnchorWidget(span).setAnchor("javascript:void(0);")
                    	.setText(nodeName).setTitle(title)
                        .setOnClick(link).setID(getID(nodeType));
            		//first child for state
               		currentLi.appendChild(span, 0);
           		}
            }
            //append click state indicator
            new HtmlSpan(span).setClassAttribute("jax-treenode-state-indicator");
            //detect icon location
            String iconLocation = nodeType.getStyle().getTreeIcon();
            // The style's icon path becomes an absolute URL for the current request before it goes
            // into data-jstree.
            if(iconLocation!=null) {
            	iconLocation = _domHandler.getImageURLRelativeToRequest(iconLocation).toExternalForm();
            } 
            //check if this entry is selected
            boolean isSelected = false;
            if(_treeSelection!=null) {
            	if(nodeType == _treeSelection) {
            		isSelected = true;
                }
            }
            // When contCell is a ul, the name span lives in the parent li and receives the class.
            // Otherwise contCell is the li itself.
            if(isSelected) {
           		//append the selected class name
            	if(("ul").equals(contCell.getTagName())) {
            		contCell.getParent().getChildByTagName("span").setClassAttribute("jax-tree-item-selected");
            	} else { //li level since we have basic UL LI tree which have the nodename flattened into the <span>
            		contCell.setClassAttribute("jax-tree-item-selected");
            	}
            }
            if(iconLocation!=null) {
            	nodeData.append("'icon':'"+iconLocation+"'");
            }
        	// data-jstree is set only when an icon was found, giving for example {'icon':'<url>'}.
        	if(nodeData!=null && nodeData.length() > 0) {
        		currentLi.setAttribute("data-jstree", "{"+nodeData.toString()+"}");
        	}
        }
	}

	@Override
	public boolean isRelevant(Object node) {
		return true;
	}
	
	/**
	 * Uses the style's tree link when one is set. Otherwise it builds a BrireLin action link that
	 * sends action=visualize for the encoded type to this document's editor div. Both the document
	 * and the div are identified by the document's hashCode.
	 */
	private String getLink(Type type) {
		Document dom = type.getDOM();
		String link = type.getStyle().getTreeLink();
		if (link == null)
			link = LinkHelper.sendBrireLinHRefAction("this",
					"domId=" + Integer.toString(dom.hashCode()),
					null,
					"div_editor_" + dom.hashCode(),
					XPathEncoder.encode(type), "action", "visualize",
					null,
					null);
		return link;
	}

	/**
	 * Same fallback as getLink, but it targets the encoded parent list with action=selection and
	 * passes the encoded entry as option.
	 */
	private String getListSelectionLink(Type type) {
		Document dom = type.getDOM();
		String link = type.getStyle().getTreeLink();
		if (link == null)
			link = LinkHelper.sendBrireLinHRefAction("this",
					"domId=" + Integer.toString(dom.hashCode()),
					null,
					"div_editor_" + dom.hashCode(),
					XPathEncoder.encode(type.getParent()),
					"action", "selection",
					"option="+XPathEncoder.encode(type),
					null);
		return link;
	}

    /**
     * Anchor id of the form treenode_ plus the XPath-encoded type.
     */
    public String getID(Type aType) {
        return "treenode_" + XPathEncoder.encode(aType);
    }
}
