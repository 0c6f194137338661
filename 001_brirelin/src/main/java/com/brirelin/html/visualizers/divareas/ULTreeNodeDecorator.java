/*
 * Renders an error tree as a plain nested ul/li file tree rather than a jsTree. decorateRoot
 * styles the root list and adds a folder item. decorate casts each node to a GenericTreeNode of
 * Types and passes it to doDecorate. Error entries become classified spans with a localized
 * tooltip and, when relevant, an image link calling showAndSelectErrorForXPath. Inner nodes
 * without an error become folders labelled with their caption and the count of info nodes below.
 */
package com.brirelin.html.visualizers.divareas;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.helper.ErrorInfo;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.utils.HtmlUtils;

public class ULTreeNodeDecorator extends DefaultNodeDecorator<Object> implements CSSConstants{

	@Override
	public void decorate(HtmlContainerWidget htmlCell, Object node, HtmlContainerWidget treeImpl, boolean isRelevant) {
        doDecorate(htmlCell, (GenericTreeNode) node, treeImpl, isRelevant);
	}

	@Override
	public void decorateRoot(HtmlContainerWidget rootList, Object aTreenode, HtmlContainerWidget treeImpl) {
		// Marks the root list with the filetree and treeview classes, then adds one li that holds
		// a folder span.
		rootList.setClassAttribute("filetree treeview");
		// The root container must be an HtmlList, or this cast fails.
		HtmlListItem li = ((HtmlList)rootList).add();
		HtmlSpan span = new HtmlSpan(li);
		span.setClassAttribute("folder");
		li.setClassAttribute("dhtmlgoodies_sheet.gif ");
	}
	
	public static void doDecorate(HtmlContainerWidget contCell, Object aNode, HtmlContainerWidget treeImpl, boolean isRelevant) {
        GenericTreeNode<Type, Type> node = (GenericTreeNode) aNode;

        Type nodeType = node.getData();
        if (nodeType != null) {
            // Every node with a Type gets this span, starting with the generic error class. Error
            // entries replace that class with their classification and inner nodes replace it with
            // folder. Leaves without an error keep an empty span.
            HtmlContainerWidget htmlCell = new HtmlSpan(contCell).setClassAttribute("jax-error-error");
            String label = nodeType.getXPathLocation();
            ErrorInfo eInfo = (ErrorInfo) node.getInfo();
            if (eInfo != null) {
                com.brirelin.core.error.Error curError = eInfo.getError();
                label = curError.getMessageText();
                String errorXPath = AJAXHTMLResponse.getCorrectedXPath(curError
                        .getErrorHolder(), eInfo.getCtx(), true, -1);
                if ((curError.getErrorHolder() != null)
                        && (curError.getErrorHolder().isList())
                        && (curError.getErrorHolder().getStyle()
                                .hasCaption())) {
                    // List holders with a caption are addressed with the div_ prefix, so a
                    // corrected XPath p becomes div_p. This id feeds both the click action and the
                    // link id.
                    errorXPath = "div_" + errorXPath;
                }
                String showAction = "javascript:showAndSelectErrorForXPath('"
                        + errorXPath + "')";

                label = curError.getMessageText();
                if (TextTools.isHTMLTxt(label)) {
                    label = AbstractView.extractTextFromHTML(label);
                }
                htmlCell.setClassAttribute("jax-error-"
                        + curError.getClassification());
                // The tooltip is the localized text for message_class_ plus the classification,
                // with the raw classification as fallback.
                htmlCell.setTitle(GUIComponentNLS.getInstance().getNLSText(
                        node.getData().getDOM(),
                        "message_class_" + curError.getClassification(),
                        curError.getClassification()));

                HtmlSpan span = new HtmlSpan(htmlCell);
                span.setClassAttribute("jax-dom-error-text");
                // Escaping is off so the bold debug suffix and the generated image link render as
                // markup.
                span.setAutoEscape(false);

                if (!node.isLeaf() && (node.getInfo() == null)) {
                    label += " (" + node.findInfoNodes().size() + ")";
                }
                if (node.getData().getDOM().isDebugMode()) {
                    label += " <b>(XPath:"
                            + curError.getErrorHolder().getXPathLocation() + " Ctx:"
                            + (eInfo.getCtx() != null? eInfo.getCtx().getXPathLocation(): "")+ ")</b>";
                }

                if (isRelevant) {
                    // createImageHREF receives the label, showAction, the id ERROR_ plus the error
                    // XPath and the class jax-dom-error-link.
                    span.setText(HtmlUtils.createImageHREF(null,
                            label, null, showAction, null, null, null, null, null, null, null,
                            "ERROR_" + errorXPath,
                            "jax-dom-error-link"));

                } else {
                    span.setText(label);
                }

            } else if (!node.isLeaf()) {
            	// An inner node without an error becomes a folder, and its parent li gets the
            	// sheet class.
            	htmlCell.setClassAttribute("folder");
            	htmlCell.getParent().setClassAttribute("dhtmlgoodies_sheet.gif ");
                // Label precedence is the visual tree name, then the parent list caption with a
                // 1-based index, then the node's own caption, and an NLS property overrides all
                // three. For example, the second entry under the caption Rows, with four info
                // nodes below, gives Rows: 2 (4).
                if (nodeType.getDOM().getGlobalDefinition().isShowingTree() && nodeType.isRepresentedAsTreeNode())  {
                    label = TreeNode.getVisualName(nodeType);
                } else if ((nodeType.getParent() != null)
                        && nodeType.getParent().isList() && !nodeType.getParent().getStyle().isUsingPagingList()) {
                    label = nodeType.getParent().getStyle().getCaptionTitleLabel()
                            + ": "
                            + (nodeType.getParentList().indexOf(
                                    nodeType) + 1) + "";
                } else {
                    label = nodeType.getStyle().getCaptionTitleLabel();
                }

                String nlsName = (String) node.getProperty("NLS");
                if (nlsName != null)
                    label = nlsName;
                label += " ("
                        + node.findInfoNodes().size() + ")";

                if (htmlCell != null)
                    htmlCell.setText(label);
            }

        }

    }
}
