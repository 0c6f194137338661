/*
 * Keeps one lock manager per mandant in a static table and hands them out through a replaceable
 * factory, which by default is a ResourceLockManager built without a mandant. getManagerInstance
 * asks the factory's getInstance for a mandant's manager, and releaseAll empties every manager and
 * then the table. It also builds lock IDs and, by reflection, the status-bar action shown for a
 * locked resource.
 */
package com.brirelin.html.servlet.tools.lock;

import com.brirelin.core.access.IUser;
import com.brirelin.core.dom.Document;
import com.brirelin.core.util.IntroSpectionHelper;

import java.util.Hashtable;

public class AbstractResourceLockManager {

    protected String _mandantID;
    /**
     * Shared by all managers; ResourceLockManager.getInstance fills it with one entry per mandant
     * key.
     */
    private static final Hashtable<String, IResourceLockManager> _managers = new Hashtable<String, IResourceLockManager>();
    private static IResourceLockManager factory;
    /**
     * Read by ResourceLockManager.lock: when true, an owner's earlier locks are dropped before a
     * new one is added.
     */
    protected boolean _singleLockMode = true;
    public static final String USE_LOCK = "USE_LOCK";

    protected static Hashtable<String, IResourceLockManager> getManagers() {
        return _managers;
    }

    public static String createLockID(String id1, String id2) {
        // For example, "doc" and "42" give "doc 42".
        return id1 + " " + id2;
    }

    public static void releaseAll() {
        if (_managers != null) {
            java.util.Iterator<java.util.Map.Entry<String, IResourceLockManager>> managers = _managers.entrySet().iterator();
            while (managers.hasNext()) {
                java.util.Map.Entry<String, IResourceLockManager> aManagerEntry = managers.next();
                aManagerEntry.getValue().releaseMandant();
            }
        }
        _managers.clear();
    }

    public String getMandantID() {
        return _mandantID;
    }

    /**
     * A null mandant yields null without touching the factory.
     */
    public static synchronized IResourceLockManager getManagerInstance(String mandant) {
        if (mandant == null) {
            return null;
        }
        return getFactory().getInstance(mandant);
    }

    public void setSingleLockMode(boolean singleLockMode) {
        _singleLockMode = singleLockMode;
    }

    public boolean isSingleLockMode() {
        return _singleLockMode;
    }

    public static void setFactory(IResourceLockManager manager) {
        factory = manager;
    }

    public static IResourceLockManager getFactory() {
        if (factory == null) {
            factory = new ResourceLockManager(null);
        }
        return factory;
    }

    public static LockedResourceStatusBarMessageAction createLockAction(IUser user, String lockActionClass, Document dom, String lockID, LockItem li) {
        if (lockActionClass == null) {
            lockActionClass = LockedResourceStatusBarMessageAction.class.getName();
        }

        String title = user.getNLS("object_readonly_title");
        // Matches paramClasses by position: an empty message, the "WARNING" icon, the localized
        // title, isNotify true, automaticHide and needConfirm false.
        Object[] params = new Object[]{dom, user, li, "", "WARNING", title, true, false, false};
        // These types match the LockItem constructor of LockedResourceStatusBarMessageAction, so
        // any class named by lockActionClass needs that exact constructor.
        Class[] paramClasses = new Class[]{Document.class, com.brirelin.html.servlet.IUser.class, LockItem.class, String.class, String.class, String.class, boolean.class, boolean.class, boolean.class};
        LockedResourceStatusBarMessageAction lockAction = (LockedResourceStatusBarMessageAction) IntroSpectionHelper.createObject(lockActionClass, paramClasses, params);
        return lockAction;
    }

    public void release() {
    }
}
