/*
 * Groups the locks that one owner holds, mapping each resource key to a LockItem. The owner is
 * held weakly and the creator strongly, so unlockCreator can still match the group by creator. The
 * map is created on first use; clear empties it for reuse, while releaseItem drops it together
 * with the owner reference.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.MapHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LockItems {

    private Map _lockedItems; // values are LockItem
    private WeakReference<Object> _lockOwnerWR;
    private Object _creator; // used to release all locks of a creator

    public LockItems(Object owner, Object creator) {
        _lockOwnerWR = new WeakReference<Object>(owner);
        _creator = creator;
    }

    public boolean isLocked(Object key) {
        return getItems().get(key) != null;
    }

    /**
     * An existing entry for the key is replaced and gets a new creation time.
     */
    public void addItem(Object key, Object item, boolean pesimistic) {
        getItems().put(key, new LockItem(key, getLockOwner(), item, pesimistic));
    }

    public Object removeItem(Object key) {
        return getItems().remove(key);
    }

    public void clear() {
        if (_lockedItems != null) {
            _lockedItems.clear();
        }
    }

    public void releaseItem() {
        if (_lockedItems != null) {
            _lockedItems.clear();
            _lockedItems = null;
        }
        // After this the group cannot report its owner, since the reference is gone.
        _lockOwnerWR = null;
    }

    public List<Object> getItemKeys() {
        return MapHelper.<Object>toListForKey(getItems());
    }

    public List<LockItem> getEntries() {
        return MapHelper.toListForValues(getItems());
    }

    public Map<Object, LockItem> getItems() {
        if (_lockedItems == null) {
            _lockedItems = new HashMap<Object, LockItem>();
        }
        return _lockedItems;
    }

    /**
     * Returns the stored item, or null when the key is not locked.
     */
    public Object getItem(String pKey) {
        LockItem item = getLockItem(pKey);
        if (item != null) {
            return item.getItem();
        }
        return null;
    }

    public long getCreatedTs(Object pKey) {
        LockItem item = getLockItem(pKey);
        if (item != null) {
            return item.getCreatedTS();
        }
        // -1 marks a key that has no lock.
        return -1;
    }

    public LockItem getLockItem(Object pKey) {
        return getItems().get(pKey);
    }

    public Object getLockOwner() {
        return _lockOwnerWR.get();
    }

    public String toString() {
        return ArrayUtil.toString(MapHelper.toListForKey(getItems()));
    }

    public Object getCreator() {
        return _creator;
    }
}
