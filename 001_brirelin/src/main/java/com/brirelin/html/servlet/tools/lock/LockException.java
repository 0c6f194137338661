/*
 * Checked exception, an IOException, that records who holds a lock on a resource and since when,
 * either as a user object or as a user ID string. Callers build it from loose values or from the
 * LockItem of the existing lock. getLockedByUserID reads the holder back and falls back to the
 * user's own ID.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.html.servlet.IUser;

import java.io.IOException;

public class LockException extends IOException {

    private IUser _lockedByUser;
    private String _lockedByUserID;
    private String _lockID;
    /**
     * Lock time in milliseconds; -1 when a shorter constructor gave no time.
     */
    private long _lockedSince;
    private LockItem _lockItem = null;

    public LockException(Object resourceID, String message) {
        this(resourceID, message, -1);
    }

    public LockException(Object resourceID, String message, long lockSince) {
        // The cast picks the String userID overload, leaving the holder unknown.
        this(resourceID, message, (String) null, lockSince);
    }

    public LockException(String message, LockItem li) {
        super(message);
        _lockItem = li;
        // li and its ID must be non-null here.
        _lockID = li.getID().toString();
        _lockedSince = li.getCreatedTS();

        // Only an IUser of the servlet package is kept as a user; another item is kept as its
        // string form, and a null item as "noID".
        if (li.getItem() instanceof IUser) {
            _lockedByUser = (IUser) li.getItem();
        } else {
            Object loItem = li.getItem();
            if (loItem != null) {
                _lockedByUserID = li.getItem().toString();
            } else {
                _lockedByUserID = "noID";
            }
        }
    }

    public LockException(Object resourceID, String message, IUser user, long lockSince) {
        super(message);
        if (resourceID != null) {
            _lockID = resourceID.toString();
        }
        _lockedSince = lockSince;
        _lockedByUser = user;
    }

    public LockException(Object resourceID, String message, String userID, long lockSince) {
        super(message);
        if (resourceID != null) {
            _lockID = resourceID.toString();
        }
        _lockedSince = lockSince;
        _lockedByUserID = userID;
    }

    public void setLockedByUser(IUser usr) {
        _lockedByUser = usr;
    }

    public void setLockedSince(long ts) {
        _lockedSince = ts;
    }

    public long getLockedSince() {
        return _lockedSince;
    }

    public IUser getLockedByUser() {
        return _lockedByUser;
    }

    public String getID() {
        return _lockID;
    }

    public LockItem getLockItem() {
        return _lockItem;
    }

    public String getLockedByUserID() {
        // An explicit user ID wins; otherwise the user's ID is used, and null if neither is set.
        if (_lockedByUserID == null && _lockedByUser != null) {
            return _lockedByUser.getId();
        }
        return _lockedByUserID;
    }
}
