/*
 * Renders the DOM's type tree as one HTML list of links, each requesting the visualize action for
 * that type's xpath. getMainTree builds a TreeModel from the root type and addElementNode walks it
 * depth first, appending to one shared buffer, so children appear as later items of the same list
 * rather than as nested lists.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TreeModel;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.html.servlet.DOMHandler;

public class WebStaticTree implements HTMLConstants {

  public static String getMainTree(DOMHandler domHandler) {
    Document dom = domHandler.getDOM();
    String tree = "";
    StringBuffer definition = new StringBuffer();
    TreeModel treeModel = null;
    TreeNode rootNode = null;

    if (dom != null) {
      treeModel = new TreeModel(dom.getRootType());
      rootNode = (TreeNode) treeModel.getRoot();
      addElementNode(domHandler, rootNode, definition);
    }
    // A handler without a DOM still yields an empty <ul></ul>.
    tree = "<ul>" + definition.toString() + "</ul>";
    return tree;
  }

  private static void addElementNode(DOMHandler domHandler, TreeNode nodeType,
      StringBuffer definition) {
    String nodeName = nodeType.getVisualName();
    String link = null;
    Type type = nodeType.getType();
    int length = nodeType.getChildCount();
    // Nodes without a type add no item, but their children are still visited below.
    if (type != null) {
      String iconLocation = type.getStyle().getTreeIcon();
      if (iconLocation != null) {
        iconLocation = domHandler.getImageURLRelativeToRequest(iconLocation).toExternalForm();
      }
      // Parameters are joined with &amp; because the link goes into an href attribute.
      link = "?" + LinkHelper.getDocumentID_URLParam(type.getDOM()) + "&amp;" + "app" + "="
          + "brirelin" + "&amp;" + "xpath" + "="
          + XPathEncoder.encode(type) + "&amp;"
          + "action" + "=" + "visualize";
      definition.append("<li>");
      definition.append("<a href=\"" + link + "\"" + " class=\"label_tablecell\">");
      definition.append("<span style=\"white-space: nowrap;\">" + nodeName + "</span>");
      definition.append("</a>");
      definition.append("</li>");
    }
    // Children follow their parent in index order, giving a pre-order listing.
    if (length != 0) {
      for (int i = 0; i < length; i++) {
        TreeNode childNodeType = (TreeNode) nodeType.getChildAt(i);
        addElementNode(domHandler, childNodeType, definition);
      }
    }
  }

}
