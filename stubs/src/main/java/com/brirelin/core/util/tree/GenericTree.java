// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public class GenericTree<K, V> {
    public GenericTree() {}
    public GenericTreeNode<K,V> compactTree(GenericTreeNode<K,V> p0, CompactModifier<K,?> p1, boolean p2) { return null; }
    public GenericTreeNode<K,V> find(GenericTreeNode<K,V> p0) { return null; }
    public GenericTreeNode<K,V> getRoot() { return null; }
    public void setRoot(GenericTreeNode<K,V> p0) { }
}
