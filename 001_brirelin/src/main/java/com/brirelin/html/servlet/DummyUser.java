/*
 * Implements IUser with fixed answers: nearly every getter returns null, false or 0, and every
 * setter and action other than setLanguage discards its input. The language is the only real
 * state: setLanguage stores it and derives the Locale, which getLanguage, getLocale and the
 * three-argument getNLS then read. getId, getMandantName and getMandantID return fixed strings
 * instead of null.
 */
package com.brirelin.html.servlet;

import com.brirelin.core.access.IUIPersistencyEntry;
import com.brirelin.core.dom.Document;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.Locale;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class DummyUser implements IUser {

	/**
	 * Package-private; null until setLanguage runs, whether from the one-argument constructor or a
	 * direct call.
	 */
	String _language = null; 
	/**
	 * Within this class only setLanguage assigns it, always from the language set in the same
	 * call, so the two fields change together.
	 */
	Locale _locale;

	/**
	 * Leaves language and locale null, so getLanguage and getLocale return null until setLanguage
	 * is called.
	 */
	public DummyUser() {
		super();
	}


	/**
	 * Routes through setLanguage rather than assigning the field, so the Locale is derived as
	 * well.
	 */
	public DummyUser(String language) {
		super();
		setLanguage(language);
	}

	/**
	 * Delegates to Object.clone, a shallow copy that shares the language string and Locale; if the
	 * class is not Cloneable the exception is logged and null is returned.
	 */
	@Override
	public Object clone() {
		try 
		{
			return super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			LogRegistry.getInstance().printStackTrace(e);
		}
		return null;
	}

	@Override
	public com.brirelin.core.access.IUser.Context getContext() {
		// Always null; setContext below ignores its argument, so a context that is set is never
		// read back.
		return null;
	}

	public void setContext(com.brirelin.core.access.IUser.Context context) {
		
	}

	/**
	 * Always 0 because increaseWrongLoginTrials keeps no count.
	 */
	public int getWrongLoginTrials() {
		return 0;
	}

	public void increaseWrongLoginTrials() {
		
	}

	public void becomeIdentifiedByTicket() {
		
	}

	public void becomeAnonymous() {
		
	}

	public void becomeSystemInternal() {
		
	}

	public void setLoginTime(Date loginTime) {
		
	}

	public void sendWorkBenchNote(String title, String msg, String type,
			int width, int height) {
		
	}

	/**
	 * Null regardless of setLoginTime, which discards its value; getLastLogin and getLogin behave
	 * the same way.
	 */
	public String getLoginTime() {
		return null;
	}

	public Date getLastLogin() {
		return null;
	}

	public void setLastLogin(Date lastLogin) {
		
	}

	public String getLanguage() {
		return _language;
	}

	public String getEMail() {
		return null;
	}

	/**
	 * The status and membership checks here answer false whatever the argument, so this user is
	 * never blocked and belongs to no group.
	 */
	public boolean isBlocked() {
		return false;
	}

	public boolean isClassified() {
		return false;
	}

	public boolean isInGroup(String groupUUID) {
		return false;
	}

	public boolean isInGroupByID(String groupID) {
		return false;
	}

	/**
	 * A fixed non-null id, unlike most getters in this class; setID does not change it.
	 */
	public String getId() {
		return "NotSet";
	}

	public String getUuid() {
		return null;
	}

	public List getGroups() {
		return null;
	}

	
	@Override
	public String[] getGroupNames()
	{
		return null;
	}

	@Override
	public String[] getBaseGroupNames() {
		return null;
	}

	public String getGroupName(String groupID) {
		return null;
	}

	public List getBaseGroups() {
		return null;
	}

	public List getAbstractGroups() {
		return null;
	}

	public List<com.brirelin.core.access.IGroup> getApplications() {
		return null;
	}

	public String[] getAbstractGroupUUIDs() {
		return null;
	}

	public String[] getAbstractGroupIDs() {
		return null;
	}

	public String[] getGroupUUIDs() 
	{
		return null;
	}
	
	public String[] getGroupIDs() 
	{
		return null;
	}


	public String[] getBaseGroupUUIDs() {
		return null;
	}

	public String[] getBaseGroupIDs() {
		return null;
	}

	public String getParentGroupID() {
		return null;
	}

	public List<com.brirelin.core.access.IGroup> getDirectParentGroups() {
		return null;
	}

	public List<String> getParentGroupsIds() {
		return null;
	}

	public List getAllParentGroups() {
		return null;
	}

	public String getName() {
		return null;
	}

	public String getRole() {
		return null;
	}

	/**
	 * Fixed mandant name and id; updateMandant ignores its arguments, so these never change.
	 */
	public String getMandantName() {
		return "SYSTEM";
	}

	public String getMandantID() {
		return "0";
	}

	/**
	 * Every role check from isAdmin through isNormalUser returns false, so this user matches no
	 * role, not even normal or anonymous.
	 */
	public boolean isAdmin() {
		return false;
	}

	public boolean isSystem() {
		return false;
	}

	public boolean isSystemDev() {
		return false;
	}

	public boolean isGroupAdmin() {
		return false;
	}

	public boolean isUserAdmin() {
		return false;
	}

	public boolean isPublicUser() {
		return false;
	}

	public boolean isSupporter() {
		return false;
	}

	public boolean isSystemInternal() {
		return false;
	}

	public boolean isAnonymousUser() {
		return false;
	}

	public boolean isNormalUser() {
		return false;
	}

	public String getSystemName() {
		return null;
	}

	public void updateMandant(String mandantID, String mandantName, String language) {
		
	}

	public DecimalFormat getDecimalFormat() {
		return null;
	}

	public DateFormat getDateFormat() {
		return null;
	}

	/**
	 * Passes the key as both first and second argument and, unlike the three-argument form, passes
	 * no language, so setLanguage has no effect on this lookup.
	 */
	public String getNLS(String nlsKey) {
		return GUIComponentNLS.getInstance().getNLSText(nlsKey, nlsKey);
	}

	/**
	 * Passes _language so the text follows setLanguage; with returnKey true the key is also passed
	 * as the third argument, otherwise null takes its place.
	 */
	public String getNLS(String nlsKey, String[] vars, boolean returnKey) {
		return GUIComponentNLS.getInstance().getNLSText(_language, nlsKey, returnKey ? nlsKey : null, vars);
	}

	public IUIPersistencyEntry putUiPersistency(String category,
			String context, String target, String key, String value,
			String param) {
		return null;
	}

	public void appendUIStatePersistency(String xpath,
			String keyPanelCollapsed, String valueOf) {
		
	}

	public void release() {
		
	}

	public String getFirstName() {
		return null;
	}

	public String getLastName() {
		return null;
	}

	public void setFirstName(String firstName) {
		
	}

	public void setLastName(String lastName) {
		
	}

	/**
	 * The one method that changes language state: it sets _language first and then derives _locale
	 * from it, so after this call getLocale matches the new language.
	 */
	public void setLanguage(String language) {
		_language = language;
		_locale = Locale.getLocale(_language);
	}

	public Locale getLocale() {
		return _locale;
	}

	public String[] getDeputies() {
		return null;
	}

	public String[] getDeputyFrom() {
		return null;
	}

	public String[] getDeputyFrom(boolean inclSelf) {
		return null;
	}

	public boolean isDeputyFrom(String userID) {
		return false;
	}

	public Map getProperties() {
		return null;
	}

	/**
	 * Discards the value; getProperty and getProperties return null, so nothing set here can be
	 * read back.
	 */
	public void setProperty(String name, Object value) {
		
	}

	public Object getProperty(String name) {
		return null;
	}

	public void setID(String id) {
		
	}

	/**
	 * Always 0, while getRole returns null.
	 */
	public int getRoleAsNumber() {
		return 0;
	}

	public void setCurrentApplication(String application) {
		
	}

	public String getCurrentApplication() {
		return null;
	}

	public boolean isSystemAuthorized() {
		return false;
	}

	public void reload() {
		
	}

	public boolean isDeveloperLogin() {
		return false;
	}

	public boolean isLogListener() {
		return false;
	}

	public void setLogListener(boolean listener) {
		
	}

	public AccessScope getDefaultScope() {
		return null;
	}

	/**
	 * Always null; setWorkbench below discards its argument.
	 */
	public IWorkbench getWorkbench() {
		return null;
	}

	public void setWorkbench(IWorkbench workbench) {
		
	}

	public void setUsedServiceTime(long usedServiceTimeMillis) {
		
	}

	/**
	 * Always 0 because setUsedServiceTime keeps nothing.
	 */
	public long getUsedServiceTime() {
		return 0;
	}

	public String getServerLink() {
		return null;
	}

	public List getNotifications(boolean news, boolean wbNotes,
			boolean unreadOnly) {
		return null;
	}

	/**
	 * Does nothing on session timeout; language and locale are left as they were.
	 */
	public void timeout(BrireLinSession session) {
		
	}

	public void saveUIPersistency(boolean evalWBUnits) 
	{
	}


	public Date getLogin()
	{
		return null;
	}

	public String getUiPersistencyEntryString(String category, String context, String target, String key,
	    String param)
	{
		//none for this user
		return null;
	}

	public IUIPersistencyEntry putUiPersistency(String category, String context, String target, String key,
	    String param, IUIPersistencyEntry entry)
	{
		//nothing for this user
		return null;
	}

	public IUIPersistencyEntry removeUiPersistency(String category, String context, String target, String key, String param)
	{
		//nothing for this user
		return null;
	}

	public List<IUIPersistencyEntry> getUiPersistency(String category, String context, String key, String param)
	{
		//nothing for this user
		return null;
	}
	

	public IUIPersistencyEntry getUiPersistencyEntry(String category, String context, String target, String key, String param)
	{
		//no persistency for this user
		return null;
	}

    @Override
    public void saveDOM(Document dom) 
    {
        // not implemented in dummy
    }


		public void becomeIdentifiedByTicket(String accessKey)
		{
			// not implemented for dummy user
		}

}
