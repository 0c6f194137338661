// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public class GenericTreeNode<K, V> {
    public GenericTreeNode() {}
    public GenericTreeNode(K p0) {}
    public GenericTreeNode(K p0, V p1) {}
    public void addChild(GenericTreeNode<K,V> p0) { }
    public GenericTreeNode<K,V> find(K p0) { return null; }
    public List<GenericTreeNode<K,V>> findInfoNodes() { return null; }
    public List<GenericTreeNode<K,V>> findLeafNodes() { return null; }
    public GenericTreeNode<K,V> findNodeByData(K p0) { return null; }
    public List<GenericTreeNode<K,V>> findNodesByData(K p0) { return null; }
    public List<GenericTreeNode<K,V>> getAllChildren() { return null; }
    public List<GenericTreeNode<K,V>> getChildren() { return null; }
    public K getData() { return null; }
    public Object getID() { return null; }
    public <I> I getInfo() { return null; }
    public int getNumberOfChildren() { return 0; }
    public GenericTreeNode<K,V> getParent() { return null; }
    public Object getProperty(String p0) { return null; }
    public V getUserObject() { return null; }
    public boolean hasInfoNodes() { return false; }
    public boolean isLeaf() { return false; }
    public void setInfo(Object p0) { }
    public void setUserObject(V p0) { }
}
