package com.brirelin.html.servlet;

/**
 * Describes which data a user may access. The SCOPE_ constants are the string values getScopeType
 * returns, and PROPERTY_KEY_SCOPE is the property name "AccessScope".
 */
public interface AccessScope {

	/**
	 * @see getScopeType
	 */
	public static final String SCOPE_OWN = "own";
	
	public static final String SCOPE_NONE = "none";

	/**
	 * @see getScopeType
	 */
	public static final String SCOPE_GROUP = "group";

	/**
	 * @see getScopeType
	 */
	public static final String SCOPE_MANDANT = "mandant";

	/**
	 * @see getScopeType
	 */
	public static final String SCOPE_SYSTEM = "system";

	public static final String SCOPE_CUSTOM = "custom";
	
	public static final String SCOPE_TRANSITION = "transition";
	
	public static final String SCOPE_GROUP_MAP = "groupMap";
	
	public static final String SCOPE_TREE = "tree";
	
	public static final String PROPERTY_KEY_SCOPE = "AccessScope";


	public void becomeSystemScope();

	/**
	 * @return true, if this is the own scope.
	 */
	public boolean isOwnScope();

	/**
	 * accepted scope-Types are:
	 * SCOPE_OWN,SCOPE_GROUP,SCOPE_MANDANT,SCOPE_SYSTEM
	 * 
	 * @return one of the scope-constants, or null.
	 */
	public String getScopeType();

	/**
	 * 
	 * @return true, if only one of the scope conditions has to be valid;
	 *         otherwise all conditions has to be met.
	 */
	public boolean useOrCondition();

	/**
	 * 
	 * @return all UserUUID's, that also has these scope
	 */
	public String[] getScopeUsers();

	/**
	 * 
	 * @return a list of UUIDs of all groups that also has that scope
	 */
	public String[] getScopeGroupUUIDs();

	public String[] getScopeGroupIDs();

	/**
	 * 
	 * @return the mandantColName
	 */
	public String getMandantColName();

	/**
	 * 
	 * @return the first column name for the group-condition in the database.
	 */
	public String getGroupColName();

	/**
	 * 
	 * @return the user column names.
	 */
	public String[] getUserColNames();

	/**
	 * 
	 * @return the current logged in Users Group UUID, or null.
	 * @see IUser.groupUUID
	 */
	public String[] getCurrentGroupUUIDs();

	public String getCurrentUserUUID();

	public String getCurrentMandantID();

	public String getCurrentUserID();

	public IUser getUser();

	/**
	 * 
	 * @return all columns that relies on the user
	 */
	public String[] getUserIDColNames();

	public String getGroupIDColName();

	public String getInstanceIDColumnName();

	public String getFormIDColumnName();

	/**
	 * @param user
	 *            the webapplications current user
	 * 
	 * @return true, if the user has access
	 */
	public boolean hasAccess(IUser user);



	public boolean isTransitionMaster();
}
