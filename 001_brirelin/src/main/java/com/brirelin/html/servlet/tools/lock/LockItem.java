/*
 * Records one lock: the resource ID, the locking item, when the lock was taken and whether it is
 * pessimistic, with the owner held only weakly.
 */
package com.brirelin.html.servlet.tools.lock;

import java.lang.ref.WeakReference;

public class LockItem {

    private long _createdTS = 0;
    private Object _item;
    private Object _id;
    /**
     * Weak, so a lock never keeps its owner alive; getOwner returns null once the owner is
     * collected.
     */
    private WeakReference<Object> _owner;
    private boolean _pesimistic = true;

    public LockItem(Object id, Object owner, Object item, boolean pesimistic) {
        _item = item;
        _createdTS = System.currentTimeMillis();
        _id = id;
        _pesimistic = pesimistic;
        _owner = new WeakReference<Object>(owner);
    }

    /**
     * Keeps the given creation time instead of the current one.
     */
    public LockItem(Object id, Object owner, Object item, long createdTS, boolean pesimistic) {
        _item = item;
        _createdTS = createdTS;
        _id = id;
        _pesimistic = pesimistic;
        _owner = new WeakReference<Object>(owner);
    }

    public Object getOwner() {
        return _owner.get();
    }

    public long getCreatedTS() {
        return _createdTS;
    }

    public Object getItem() {
        return _item;
    }

    public Object getID() {
        return _id;
    }

    public boolean isPesimistic() {
        return _pesimistic;
    }
}
