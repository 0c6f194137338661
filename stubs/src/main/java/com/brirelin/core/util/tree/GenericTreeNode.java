// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A tree node holding data (e.g. a type), a user object (e.g. its view context), an optional info
 * (e.g. the error found at it) and named properties. "Info nodes" are the nodes with an info.
 */
public class GenericTreeNode<K, V> {
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final String _id = String.valueOf(NEXT_ID.incrementAndGet());
    private K _data;
    private V _userObject;
    private Object _info;
    private GenericTreeNode<K,V> _parent;
    private final List<GenericTreeNode<K,V>> _children = new ArrayList<GenericTreeNode<K,V>>();
    private Map<String, Object> _properties;

    public GenericTreeNode() {}
    public GenericTreeNode(K data) { _data = data; }
    public GenericTreeNode(K data, V userObject) {
        _data = data;
        _userObject = userObject;
    }
    public void addChild(GenericTreeNode<K,V> child) {
        child._parent = this;
        _children.add(child);
    }
    /** The first node of this branch (this one included) holding data. */
    public GenericTreeNode<K,V> find(K data) { return findNodeByData(data); }
    /** The nodes of this branch (this one included) that have an info. */
    public List<GenericTreeNode<K,V>> findInfoNodes() {
        List<GenericTreeNode<K,V>> result = new ArrayList<GenericTreeNode<K,V>>();
        for (GenericTreeNode<K,V> node : branch()) {
            if (node._info != null)
                result.add(node);
        }
        return result;
    }
    public List<GenericTreeNode<K,V>> findLeafNodes() {
        List<GenericTreeNode<K,V>> result = new ArrayList<GenericTreeNode<K,V>>();
        for (GenericTreeNode<K,V> node : branch()) {
            if (node.isLeaf())
                result.add(node);
        }
        return result;
    }
    public GenericTreeNode<K,V> findNodeByData(K data) {
        for (GenericTreeNode<K,V> node : branch()) {
            if (Objects.equals(node._data, data))
                return node;
        }
        return null;
    }
    /** All nodes of this branch holding data; null if there are none. */
    public List<GenericTreeNode<K,V>> findNodesByData(K data) {
        List<GenericTreeNode<K,V>> result = new ArrayList<GenericTreeNode<K,V>>();
        for (GenericTreeNode<K,V> node : branch()) {
            if (Objects.equals(node._data, data))
                result.add(node);
        }
        return result.isEmpty() ? null : result;
    }
    /** All nodes below this one, parents before their children. */
    public List<GenericTreeNode<K,V>> getAllChildren() {
        List<GenericTreeNode<K,V>> result = branch();
        result.remove(0);
        return result;
    }
    public List<GenericTreeNode<K,V>> getChildren() { return _children; }
    public K getData() { return _data; }
    /** A text unique to this node. */
    public Object getID() { return _id; }
    @SuppressWarnings("unchecked")
    public <I> I getInfo() { return (I) _info; }
    public int getNumberOfChildren() { return _children.size(); }
    public GenericTreeNode<K,V> getParent() { return _parent; }
    public Object getProperty(String name) { return _properties != null ? _properties.get(name) : null; }
    /** Sets a named property of the node (e.g. "Page", "NLS"). */
    public void setProperty(String name, Object value) {
        if (_properties == null)
            _properties = new HashMap<String, Object>();
        _properties.put(name, value);
    }
    public V getUserObject() { return _userObject; }
    /** Whether this node or one below it has an info. */
    public boolean hasInfoNodes() {
        for (GenericTreeNode<K,V> node : branch()) {
            if (node._info != null)
                return true;
        }
        return false;
    }
    public boolean isLeaf() { return _children.isEmpty(); }
    public void setInfo(Object info) { _info = info; }
    public void setUserObject(V userObject) { _userObject = userObject; }

    /** This node and all nodes below it, parents before their children. */
    private List<GenericTreeNode<K,V>> branch() {
        List<GenericTreeNode<K,V>> result = new ArrayList<GenericTreeNode<K,V>>();
        Deque<GenericTreeNode<K,V>> todo = new ArrayDeque<GenericTreeNode<K,V>>();
        todo.push(this);
        while (!todo.isEmpty()) {
            GenericTreeNode<K,V> node = todo.pop();
            result.add(node);
            for (int i = node._children.size() - 1; i >= 0; i--)
                todo.push(node._children.get(i));
        }
        return result;
    }

    /** Takes this node out of its parent, making it a root. */
    void detach() {
        if (_parent != null)
            _parent._children.remove(this);
        _parent = null;
    }

    /** Replaces the child at index i by the given nodes, which become children of this node. */
    void replaceChild(int i, List<GenericTreeNode<K,V>> nodes) {
        _children.remove(i);
        _children.addAll(i, nodes);
        for (GenericTreeNode<K,V> node : nodes)
            node._parent = this;
    }
}
