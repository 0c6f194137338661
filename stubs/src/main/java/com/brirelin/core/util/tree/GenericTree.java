// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public class GenericTree<K, V> {
    private GenericTreeNode<K,V> _root;

    public GenericTree() {}
    /**
     * Compacts the branch below p0 in place and returns p0, taken out of its parent. With p2 the branches without info
     * nodes are dropped first; if p1 can expand, it may add nodes next. Then, from the bottom up,
     * a node without info is taken out and its children put in its place when p1 compacts it, or
     * when it has at most one child and p1 compacts it into its parent. A node with info stays;
     * if p1 compacts it into its parent, its children follow it as its siblings.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public GenericTreeNode<K,V> compactTree(GenericTreeNode<K,V> p0, CompactModifier<K,?> p1, boolean p2) {
        CompactModifier modifier = p1;
        p0.detach();
        if (p2)
            prune(p0);
        if (modifier.canExpand()) {
            for (GenericTreeNode<K,V> node : p0.getAllChildren())
                modifier.expand(node);
        }
        compactChildren(p0, modifier);
        return p0;
    }
    /** The node of this tree holding the data and the user object of p0, or null. */
    public GenericTreeNode<K,V> find(GenericTreeNode<K,V> p0) {
        if (_root == null || p0 == null)
            return null;
        List<GenericTreeNode<K,V>> found = _root.findNodesByData(p0.getData());
        if (found != null) {
            for (GenericTreeNode<K,V> node : found) {
                if (Objects.equals(node.getUserObject(), p0.getUserObject()))
                    return node;
            }
        }
        return null;
    }
    public GenericTreeNode<K,V> getRoot() { return _root; }
    public void setRoot(GenericTreeNode<K,V> p0) { _root = p0; }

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
