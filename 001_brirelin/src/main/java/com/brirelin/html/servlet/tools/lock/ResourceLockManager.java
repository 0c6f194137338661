/*
 * Lock manager for one mandant with two weak-keyed maps: resource ID to the LockItems group of the
 * owner holding it, and owner to that same group. lock and markRead fill both maps, and the unlock
 * and release methods empty them. Both maps are created on first use, so releaseMandant just drops
 * them and later calls start empty. Managers per mandant come from the table shared through the
 * parent class.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.MapHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ResourceLockManager extends AbstractResourceLockManager implements IResourceLockManager {

    private Map<Object, LockItems> _lockMap = null;
    private Map<Object, LockItems> _lockOwnerMap = null;

    public ResourceLockManager(String mandant) {
        _mandantID = mandant;
    }

    public IResourceLockManager getInstance(String mandant) {
        if (mandant == null) {
            return null;
        }
        // Repeated calls with one mandant return the same instance until releaseAll clears the
        // table.
        IResourceLockManager aInstance = getManagers().get(mandant);
        if (aInstance == null) {
            aInstance = new ResourceLockManager(mandant);
            getManagers().put(mandant, aInstance);
        }
        return aInstance;
    }

    public synchronized void lock(Object owner, Object resourceID, IUser item) throws LockException {
        lock(owner, resourceID, item, true);
    }

    public synchronized void markRead(Object owner, Object resourceID, IUser usr) throws LockException {
        lock(owner, resourceID, usr, false);
    }

    @Override
    public synchronized void lock(Object owner, Object id, IUser item, boolean pesimistic) throws LockException {
        // The user's ID becomes the creator of a new group, which unlockCreator later matches.
        String usrID = item != null ? item.getId() : null;
        if (owner != null) {
            LockItems li = getLockMap().get(id);
            if (li == null) {
                // When the ID is not locked yet, the owner's existing group is reused so the new
                // lock joins it.
                li = getLockOwnerMap().get(owner);
            }
            if (li != null) {
                if (li.isLocked(id)) {
                    // Only a pessimistic request from a different owner fails, whatever the
                    // existing lock's mode; owners are compared by identity, so a collected owner
                    // also counts as different. A repeated request or a read mark on a held ID
                    // changes nothing.
                    if (pesimistic && li.getLockOwner() != owner) {
                        throw new LockException("already locked! id:" + id, li.getLockItem(id));
                    }
                    return;
                }
                if (_singleLockMode) {
                    // only one lock per owner: drop the owner's previous locks
                    removeItems(li);
                }
                // Example: in single lock mode, owner O holding A and then locking B finds its
                // group by owner, loses A from the group and the lock map, and ends up holding
                // only B; with the mode off, O holds A and B in one group.
                li.addItem(id, item, pesimistic);
                getLockMap().put(id, li);
            } else {
                li = new LockItems(owner, usrID);
                li.addItem(id, item, pesimistic);
                getLockMap().put(id, li);
            }
            getLockOwnerMap().put(owner, li);
        }
    }

    public String getLockInfo() {
        StringBuffer info = new StringBuffer();
        List lockItems = getLockedItems();
        for (int l = 0; l < lockItems.size(); l++) {
            LockItems li = (LockItems) lockItems.get(l);
            info.append(li.toString());
        }
        return info.toString();
    }

    private void removeItems(LockItems li) {
        // Empties the group and drops its IDs from the lock map but keeps its owner entry, so the
        // owner's next lock reuses the group.
        List keys = li.getItemKeys();
        for (int k = 0; k < keys.size(); k++) {
            getLockMap().remove(keys.get(k));
        }
        li.clear();
    }

    public LockItems getLockedItems(Object id) {
        return getLockMap().get(id);
    }

    public synchronized void unlock(Object id) {
        // Only this ID's lock-map entry and the owner's entry go; other IDs of the same group keep
        // their lock-map entries.
        LockItems li = getLockMap().remove(id);
        if (li != null) {
            getLockOwnerMap().remove(li.getLockOwner());
        }
    }

    public synchronized void unlock(Object owner, Object resourceID) {
        LockItems li = getLockOwnerMap().get(owner);
        if (li != null) {
            // The lock map changes only when this owner held the ID, so another owner's lock on it
            // stays.
            if (li.removeItem(resourceID) != null) {
                getLockMap().remove(resourceID);
            }
            if (li.getItems().size() == 0) { // the owner holds no more locks, so drop its owner entry
                getLockOwnerMap().remove(li.getLockOwner());
            }
        }
    }

    /**
     * Removes every owner whose creator equals createdUser; the iterator keeps the loop valid.
     */
    public synchronized void unlockCreator(Object createdUser) {
        try { // failures while releasing are only logged
            if (createdUser != null) {
                Iterator<Map.Entry<Object, LockItems>> ownerEntries = getLockOwnerMap().entrySet().iterator();
                while (ownerEntries.hasNext()) {
                    Map.Entry entry = ownerEntries.next();
                    LockItems lo = (LockItems) entry.getValue();
                    // Creators are the user IDs taken in lock, so createdUser must be such an ID
                    // to match.
                    if (createdUser.equals(lo.getCreator())) {
                        // Removing through the iterator, while removeItems touches only the lock
                        // map, keeps the iteration over the owner map valid.
                        ownerEntries.remove();
                        removeItems(lo);
                    }
                }
            }
        } catch (Exception e) {
            LogRegistry.getInstance().warn(getClass(), e.toString());
        }
    }

    public void releaseMandant() {
        _lockMap = null;
        _lockOwnerMap = null;
    }

    public List<LockItems> getLockedItems() {
        return MapHelper.toListForValues(getLockMap());
    }

    public boolean isLocked(Object resourceID) {
        LockItems li = getLockMap().get(resourceID);
        if (li != null) {
            return true;
        }
        return false;
    }

    public Map<Object, LockItems> getLockMap() {
        if (_lockMap == null) {
            _lockMap = new WeakHashMap<Object, LockItems>();
        }
        return _lockMap;
    }

    public Map<Object, LockItems> getLockOwnerMap() {
        if (_lockOwnerMap == null) {
            _lockOwnerMap = new WeakHashMap<Object, LockItems>();
        }
        return _lockOwnerMap;
    }

    public synchronized void unlockOwner(Object owner) {
        if (owner != null) {
            LockItems li = getLockOwnerMap().get(owner);
            if (li != null) {
                // Unlike releaseOwner, the emptied group stays registered for the owner.
                removeItems(li);
            }
        }
    }

    // releases all locks of the owner and frees its entries
    public synchronized void releaseOwner(Object owner) {
        if (owner != null) {
            try {
                LockItems li = getLockOwnerMap().get(owner);
                if (li != null) {
                    removeItems(li);
                    li.releaseItem();
                }
            } finally {
                // In finally, so the owner entry goes even if releasing its items throws.
                getLockOwnerMap().remove(owner);
            }
        }
    }
}
