/*
 * Contract for a per-mandant lock manager: owners take pessimistic locks or read marks on resource
 * IDs, release them singly or in bulk by owner, creator or mandant, query what is locked, and get
 * a mandant's manager through getInstance.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;

import java.util.List;

public interface IResourceLockManager {

    void lock(Object owner, Object resourceID, IUser item) throws LockException;

    void markRead(Object owner, Object resourceID, IUser usr) throws LockException;

    void lock(Object owner, Object id, IUser item, boolean pesimistic) throws LockException;

    LockItems getLockedItems(Object id);

    void unlock(Object id);

    void unlock(Object owner, Object id);

    void releaseMandant();

    List<LockItems> getLockedItems();

    boolean isLocked(Object id);

    void unlockOwner(Object owner);

    void unlockCreator(Object createdUser);

    void releaseOwner(Object owner);

    void setSingleLockMode(boolean singleLockMode);

    boolean isSingleLockMode();

    IResourceLockManager getInstance(String mandant);
}
