/*
 * Renders the nodes of an error tree for jsTree. Each GenericTreeNode holds a Type, and error
 * entries also hold an ErrorInfo. decorate casts the node and hands it to doDecorate. For an error
 * entry, doDecorate builds a classified span with a link that calls showAndSelectErrorForXPath.
 * For an inner node, it builds a group label carrying the count of info nodes below it.
 * decorateRoot adds nothing, and isRelevant answers true for any node.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;

public class JSTreeTreeNodeDecorator extends JSTreeDefaultNodeDecorator<GenericTreeNode>{

	/**
	 * Shared instance. The decorator has no fields, so one object can serve any number of trees.
	 */
	public static JSTreeTreeNodeDecorator instance = new JSTreeTreeNodeDecorator();
	
    @Override
	public void decorate(HtmlContainerWidget htmlCell, Object node, HtmlContainerWidget treeImpl, boolean isRelevant) {
        doDecorate(htmlCell, (GenericTreeNode) node, treeImpl, isRelevant);
    }

	@Override
	public void decorateRoot(HtmlContainerWidget rootList, Object aTreenode,
			HtmlContainerWidget treeImpl) {
	}
	
	public static void doDecorate(HtmlContainerWidget contCell, Object aNode, HtmlContainerWidget treeImpl, boolean isRelevant) {
        GenericTreeNode<Type, Object> node = (GenericTreeNode) aNode;

        Type nodeType = node.getData();
        // Nodes without a Type produce no markup.
        if (nodeType != null) {
            HtmlContainerWidget htmlCell = contCell;
            String label = nodeType.getXPathLocation();
            ErrorInfo eInfo = (ErrorInfo) node.getInfo();
            if (eInfo != null) {
            	// The li gets a jsTree icon through its data-jstree attribute. The text then goes
            	// into a new child span, which replaces htmlCell for the rest of this branch.
            	htmlCell.setAttribute("data-jstree", "{'icon':'"+BrireLinSession.getImageLocation(nodeType.getDOM(), "icon_expand_all.png")+"'}");
                htmlCell = new HtmlSpan(contCell).setClassAttribute("jax-error-error");
                com.brirelin.core.error.Error curError = eInfo.getError();
                label = curError.getMessageText();
                htmlCell.setText(label);
                // This corrected XPath is used both as the target of the click action and as part
                // of the link id, so both see the same value.
                String errorXPath = AJAXHTMLResponse.getCorrectedXPath(curError
                        .getErrorHolder(), eInfo.getCtx(), true, -1);
                if ((curError.getErrorHolder() != null)
                        && (curError.getErrorHolder().isList())
                        && (curError.getErrorHolder().getStyle()
                                .hasCaption())) {
                    // A list holder with a caption is addressed with the div_ prefix. For example,
                    // a corrected XPath p becomes div_p.
                    errorXPath = "div_" + errorXPath;
                }
                String showAction = "javascript:showAndSelectErrorForXPath('"
                        + errorXPath + "')";

                label = curError.getMessageText();
                // HTML messages are reduced to plain text, so the only markup in the label is the
                // bold debug suffix added later.
                if (TextTools.isHTMLTxt(label)) {
                    label = AbstractView.extractTextFromHTML(label);
                }
                // Replaces the jax-error-error class set on creation, so the span is styled by the
                // error's classification.
                htmlCell.setClassAttribute("jax-error-"
                        + curError.getClassification());
                decorateLeaf(isRelevant, node, htmlCell, label, eInfo, curError, errorXPath, showAction);

            } else if (!node.isLeaf()) {
            	// Leaf nodes without an error get no markup from this method.
            	decorateGroupWidget(node, nodeType, htmlCell);
            }

        }

    }

	/**
	 * Fills an error entry. The cell's tooltip is the localized text for message_class_ plus the
	 * classification, falling back to the raw classification. An unescaped span then receives the
	 * label, either as a link or as plain text.
	 */
	private static void decorateLeaf(boolean isRelevant,
			GenericTreeNode<Type, Object> node, HtmlContainerWidget htmlCell,
			String label, ErrorInfo eInfo, com.brirelin.core.error.Error curError,
			String errorXPath, String showAction) {
		htmlCell.setTitle(GUIComponentNLS.getInstance().getNLSText(node
				.getData().getDOM(),
				"message_class_" + curError.getClassification(),
				curError.getClassification()));

		HtmlSpan span = new HtmlSpan(htmlCell);
		span.setClassAttribute("jax-dom-error-text");
		span.setAutoEscape(false);

		// Appends the number of info nodes found below a non-leaf node that carries no info
		// itself. For example, three such nodes turn Name into Name (3).
		if (!node.isLeaf() && (node.getInfo() == null)) {
			label += " (" + node.findInfoNodes().size() + ")";
		}
		// Debug mode appends the holder and context XPaths in bold. This renders as markup only
		// because the span was created with escaping off.
		if (node.getData().getDOM().isDebugMode()) {
			label += " <b>(XPath:"
					+ curError.getErrorHolder().getXPathLocation() + " Ctx:"
					+ (eInfo.getCtx() != null ? eInfo.getCtx().getXPathLocation(): "")+ ")</b>";
		}

		// Relevant nodes get an anchor whose id is ERROR_ plus the error XPath and whose click
		// runs showAction. Other nodes show the label as plain text.
		if (isRelevant) {
			new HtmlAnchorWidget(span).setAnchor("javascript:void(0);")
				.setID("ERROR_" + errorXPath).setClassAttribute("jax-dom-error-link")
				.setText(label).setOnClick(showAction);
		} else {
			span.setText(label);
		}
	}

	/**
	 * Chooses the group label in this order. First comes the visual tree name, when the document
	 * shows a tree and the type is a tree node. Next comes the parent list caption with a 1-based
	 * position: the third entry of a non-paging list captioned Items gives Items: 3. Otherwise the
	 * type's own caption is used. An NLS property on the node overrides all of these, the info
	 * node count is always appended, and the two-argument overload renders the widget.
	 */
	public static HtmlContainerWidget decorateGroupWidget(GenericTreeNode<Type, Object> node, Type nodeType, HtmlContainerWidget htmlCell) {
		String label;
		if (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode()) {
			label = TreeNode.getVisualName(nodeType);
		} else if ((nodeType.getParent() != null) && nodeType.getParent().isList() && !nodeType.getParent().getStyle().isUsingPagingList()) {
			label = nodeType.getParent().getStyle().getCaptionTitleLabel() + ": "
					+ (nodeType.getParentList().indexOf(nodeType) + 1) + "";
		} else {
			label = nodeType.getStyle().getCaptionTitleLabel();
		}

		String nlsName = (String) node.getProperty("NLS");
		if (nlsName != null)
			label = nlsName;
		label += " (" + node.findInfoNodes().size() + ")";

		return decorateGroupWidget(htmlCell, label);
	}

	@Override
	public boolean isRelevant(Object node) {
		return true;
	}
}
