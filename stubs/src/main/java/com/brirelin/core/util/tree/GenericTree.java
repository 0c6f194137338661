// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public class GenericTree<K, V> {
    private GenericTreeNode<K,V> _root;

    public GenericTree() {}
    /**
     * Compacts the branch below treeNode in place and returns treeNode, taken out of its parent. With dropEmpty the branches without info
     * nodes are dropped first; if compactModifier can expand, it may add nodes next. Then, from the bottom up,
     * a node without info is taken out and its children put in its place when compactModifier compacts it, or
     * when it has at most one child and compactModifier compacts it into its parent. A node with info stays;
     * if compactModifier compacts it into its parent, its children follow it as its siblings.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public GenericTreeNode<K,V> compactTree(GenericTreeNode<K,V> treeNode, CompactModifier<K,?> compactModifier, boolean dropEmpty) {
        CompactModifier modifier = compactModifier;
        treeNode.detach();
        if (dropEmpty)
            prune(treeNode);
        if (modifier.canExpand()) {
            for (GenericTreeNode<K,V> node : treeNode.getAllChildren())
                modifier.expand(node);
        }
        compactChildren(treeNode, modifier);
        return treeNode;
    }
    /** The node of this tree holding the data and the user object of target, or null. */
    public GenericTreeNode<K,V> find(GenericTreeNode<K,V> target) {
        if (_root == null || target == null)
            return null;
        List<GenericTreeNode<K,V>> found = _root.findNodesByData(target.getData());
        if (found != null) {
            for (GenericTreeNode<K,V> node : found) {
                if (Objects.equals(node.getUserObject(), target.getUserObject()))
                    return node;
            }
        }
        return null;
    }
    public GenericTreeNode<K,V> getRoot() { return _root; }
    public void setRoot(GenericTreeNode<K,V> root) { _root = root; }

    private void prune(GenericTreeNode<K,V> node) {
        node.getChildren().removeIf(child -> !child.hasInfoNodes());
        for (GenericTreeNode<K,V> child : node.getChildren())
            prune(child);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void compactChildren(GenericTreeNode<K,V> node, CompactModifier modifier) {
        int i = 0;
        while (i < node.getChildren().size()) {
            GenericTreeNode<K,V> child = node.getChildren().get(i);
            compactChildren(child, modifier);
            List<GenericTreeNode<K,V>> grandChildren = new ArrayList<GenericTreeNode<K,V>>(child.getChildren());
            if (child.getInfo() == null
                && (modifier.compact(child) || (grandChildren.size() <= 1 && modifier.compactParent(child)))) {
                node.replaceChild(i, grandChildren);
                i += grandChildren.size();
            } else if (child.getInfo() != null && !grandChildren.isEmpty() && modifier.compactParent(child)) {
                child.getChildren().clear();
                grandChildren.add(0, child);
                node.replaceChild(i, grandChildren);
                i += grandChildren.size();
            } else {
                i++;
            }
        }
    }
}
