package com.brirelin.html.servlet;

import java.util.Date;
import java.util.List;

/**
 * Interface definition for read access to a user object.
 */
public interface IUser extends com.brirelin.core.access.IUser {
	/**
	 * Return a concrete AccessScope instance for the default user scope.
	 * <p>
	 * @return AccessScope -- The default user scope
	 */
	public AccessScope getDefaultScope();

	/**
	 * Get the user's workbench
	 * <p>
	 * @return IWorkbench -- The user's workbench
	 */
	public IWorkbench getWorkbench();

	/**
	 * Set the user's workbench
	 * <p>
	 * @param workbench
	 */
	public void setWorkbench(IWorkbench workbench);

	/**
	 * Set the user's Used Service Time
	 * <p>
	 * @param usedServiceTime -- The time the application was running (in ms)
	 */
	public void setUsedServiceTime(long usedServiceTime);

	/**
	 * Get the user's Used Service Time
	 * <p>
	 * @return long -- The time the application was running (in ms)
	 */
	public long getUsedServiceTime();

	/**
	 * Get the servers application link
	 * <p>
	 * @return String -- The servers link to the application
	 */
	public String getServerLink();

	/**
	 * Return a list of Notifications (as key-value Maps)
	 * <p>
	 * @return List -- The list of notifications
	 */
	public List getNotifications(boolean includeInvalid, boolean includeExpired, boolean includeDeleted);

	/**
	 * Log user out and close all sessions
	 * <p>
	 */
	public void timeout(BrireLinSession session);

	/**
	 * Save the UI Persistency or not
	 * <p>
	 * @param persistency -- should the users UI state be saved or not
	 */
	public void saveUIPersistency(boolean persistency);

	/**
	 * Return the Login time
	 * <p>
	 * @return Date -- The current users login time
	 */
	public Date getLogin();
}
