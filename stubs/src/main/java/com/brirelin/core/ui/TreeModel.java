// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import java.util.*;

/**
 * The navigation tree of a document: the root type, and below each node the nearest types that
 * are represented as tree nodes (of a choice only the chosen branch).
 */
public class TreeModel {
    private final TreeNode _root;

    public TreeModel(Type rootType) {
        _root = new TreeNode(rootType);
        addChildren(_root, rootType);
    }
    /** The first tree entry: the root if it is one, else the node after it. */
    public Object getFirstNode() {
        if (_root.getType().isRepresentedAsTreeNode() || _root.getNextNode() == null)
            return _root;
        return _root.getNextNode();
    }
    /** The last node in tree order. */
    public Object getLastNode() { return _root.getLastLeaf(); }
    /** The node of the type, or null. */
    public TreeNode getNode(Type type) {
        Enumeration<?> nodes = _root.preorderEnumeration();
        while (nodes.hasMoreElements()) {
            TreeNode node = (TreeNode) nodes.nextElement();
            if (node.getType() == type)
                return node;
        }
        return null;
    }
    public TreeNode getRoot() { return _root; }

    private static void addChildren(TreeNode node, Type type) {
        for (Type child : childrenOf(type)) {
            if (child.isRepresentedAsTreeNode()) {
                TreeNode childNode = new TreeNode(child);
                node.add(childNode);
                addChildren(childNode, child);
            } else {
                addChildren(node, child);
            }
        }
    }

    private static List<Type> childrenOf(Type type) {
        List<Type> result = new ArrayList<Type>();
        if (type.isChoice()) {
            if (type.getChoosenType() != null)
                result.add(type.getChoosenType());
            return result;
        }
        List children = type.getDirectChildren();
        if (children != null) {
            for (Object child : children) {
                if (child instanceof Type)
                    result.add((Type) child);
            }
        }
        return result;
    }
}
