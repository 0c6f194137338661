package com.brirelin.html.servlet;

import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Interface definition for a WorkbenchItems.
 */
public interface IWorkbenchItem {
	/** Search type */
	public static final int TYPE_SEARCH = 1;

	/** Form type */
	public static final int TYPE_FORM = 2;

	/** URL type */
	public static final int TYPE_URL = 3;

	/** Static report type */
	public static final int TYPE_STATIC_REPORT = 4;

	/** Static HTML page type */
	public static final int TYPE_HTML = 5;

	/** Arbitrary Class type */
	public static final int TYPE_CLASS = 6;

	/**
	 * Determines if the WorkbenchItem is active
	 * <p>
	 * 
	 * @return boolean -- <code>true<code> if it is active else <code>false<code>
	 */
	public boolean isActive();

	/**
	 * Set the active state of the WorkbenchItem
	 * <p>
	 * 
	 * @param active  -- is the item active
	 */
	public void isActive(boolean active);

	/**
	 * Return the WorkbenchItem type
	 * <p>
	 * 
	 * @return Type  -- the WorkbenchItem type
	 */
	public int getType();

	/**
	 * Set the WorkbenchItem type
	 * <p>
	 * 
	 * @param type -- the WorkbenchItem type
	 */
	public void setType(int type);

	/**
	 * Return the navigation format string
	 * <p>
	 * 
	 * @return String -- the navigation format
	 */
	public String getNavigationFormat();

	/**
	 * Get the WorkbenchItem's Id
	 * <p>
	 * 
	 * @return String  -- the WorkbenchItem's Id
	 */
	public String getID();

	/**
	 * Get the help URL
	 * <p>
	 * 
	 * @return String  -- the help URL
	 */
	public String getHelpURL();

	/**
	 * Get the WorkbenchItem's form Id
	 * <p>
	 * 
	 * @return String  -- the form Id
	 */
	public String getFormID();

	/**
	 * Get the WorkbenchItem's action
	 * <p>
	 * 
	 * @return String  -- the name of the WorkbenchItem's action
	 */
	public String getActionName();

	/**
	 * Get the WorkbenchItem's name
	 * <p>
	 * 
	 * @return String  -- the WorkbenchItem's name
	 */
	public String getName();

	/**
	 * Get the master detail XUI
	 * <p>
	 * 
	 * @return String  -- the master-detail XUI
	 */
	public String getMasterDetailXUI();

	/**
	 * Get the WorkbenchItem's XUI
	 * <p>
	 * 
	 * @return String  -- the XUI
	 */
	public String getXUI();

	/**
		 * Get the WorkbenchItem's className (for class types)
		 * <p>
		 * 
		 * @return String  -- the className
		 */
	public String getClassName();

	/**
		 * Get the WorkbenchItem's DBM search (for master-detail types)
		 * <p>
		 * 
		 * @return String  -- the search DBM
		 */
	public String getSearchDBM();

	/**
				 * Get the WorkbenchItem's HTML search (for master-detail types)
				 * <p>
				 * 
				 * @return String  -- the search HTML
				 */
	public String getSearchHTML();

	/**
					 * Get the WorkbenchItem's Search manager (for search types)
					 * <p>
					 * 
					 * @return String  -- the search manager
					 */
	public String getSearchManager();

	/**
	 * Get the WorkbenchItem's users read scope
	 * <p>
	 * 
	 * @return AccessScope  -- the AccessScope
	 */
	public AccessScope getScope();

	/**
	 * Get the WorkbenchItem's users edit scope
	 * <p>
	 * 
	 * @return AccessScope  -- the AccessScope
	 */
	public AccessScope getEditScope();

	/**
	 * Set the WorkbenchItem's users edit scope
	 * @param editScope -- new edit scope
	 */
	public void setEditScope(AccessScope editScope);

	/**
		 * Get the WorkbenchItem's parent
		 * <p>
		 * 
		 * @return IWorkbenchUnit  -- the Workbench unit
		 */
	public IWorkbenchUnit getUnit();

	/**
	 * Get the Representation created for executing the action
	 * <p>
	 * 
	 * @return RepresentationUnit  -- the action representation
	 */
	public RepresentationUnit getRepresentationUnit();

	/**
	 * Set the Representation created for executing the action
	 * <p>
	 * 
	 * @param rep -- representation
	 */
	public void setRepresentationUnit(RepresentationUnit rep);

	/**
	 * Perform the WorkbenchItems action
	 * <p>
	 * 
	 * @param request
	 * @param response
	 */
	public void performAction(HttpServletRequest request, HttpServletResponse response);

	/**  
				* Set the WorkbenchItem's target url
				* 
				* @param url -- new target url
				*/
	public void setLink(String url);

	/**
	 * Get the WorkbenchItem's target url
	 * <p>
	 * 
	 * @return String  -- the target url
	 */
	public String getLink();

	/**
	 * Get the WorkbenchItem's navigation parameters
	 * <p>
	 * 
	 * @return String[] -- the navigation parameters
	 */
	public String[] getNavigation();

	/**
	 * Format the WorkbenchItem's navigation parameters
	 * <p>
	 * 
	 * @return String -- the formatted navigation parameters
	 */
	public String formatNavigationEntry(DOMHandler handler);

	/**
	 * Set the WorkbenchItem's navigation parameters
	 * <p>
	 * 
	 * @param navigation -- the new navigation parameters
	 */
	public void setNavigation(String[] navigation);

	/**
	 * Is the item read only
	 * <p>
	 * 
	 * @return boolean
	 */
	public boolean isReadOnly();

	/**
	 * Get the target DIV id to put the results into
	 * <p>
	 * 
	 * @return String -- the target DIV id
	 */
	public String getResultTargetDiv();

	/**
	 * Set the target DIV id to put the results into
	 * <p>
	 * 
	 * @param targetDiv -- new target DIV id
	 */
	public void setResultTargetDiv(String targetDiv);

	/**
	 * Is this action using templates or not
	 * @param scenario -- Search or Edit?
	 * @return boolean -- is the item using templates
	 */
	public boolean isUsingTemplates(int scenario);

	/**
	 * Is this action using edit templates or not
	 * @return boolean -- is the item using edit templates
	 */
	public boolean isUsingEditTemplates();

	/**
	 * Set whether this action is using templates
	 * @param usingTemplates -- sets the item to use templates
	 */
	public void setIsUsingTemplates(boolean usingTemplates);

	/**
	 * Set whether this action is using edit templates
	 * @param usingEditTemplates -- sets the item to use edit templates
	 */
	public void setIsUsingEditTemplates(boolean usingEditTemplates);

	/**
	 * Get the WorkbenchItem's property set
	 * <p>
	 * 
	 * @return Workbench unit properties 
	 */
	public Properties getProperties();

	/**
	 * Set the WorkbenchItem's property set
	 * <p>
	 * 
	 */
	public void setProperties(Properties props);

	/**
	 * Get the WorkbenchItem's images name
	 * <p>
	 * 
	 * @return Images name
	 */
	public String getImageName();

	/**
	 * Set the WorkbenchItem's images name
	 * 
	 * @param name the images name
	 */
	public void setImageName(String name);

	/**
		 * Determine if the WorkbenchItem should be displayed
		 * <p>
		 * 
		 * @return show or not
		 */
	public boolean show();

	/**
		 * Set the WorkbenchItem's implementation class name
		 * @param className class name
		 */
	public void setAccessImplClass(String className);

	/**
		 * Set the WorkbenchItem's marker class
		 * @param className class name
		 */
	public void setMarkerClass(String className);

	/**
		 * Get the WorkbenchItem's marker class
		 * <p>
		 * 
		 * @return String  -- the marker class
		 */
	public String getMarkerClass();

	/**
		 * Set the WorkbenchItem's marker text
		 * @param txtMarker marker text
		 */
	public void setMarkerText(String txtMarker);

	/**
		 * Get the WorkbenchItem's marker text
		 * <p>
		 * 
		 * @return String  -- the marker text
		 */
	public String getMarkerText();

	/**
		 * Is the item a standard function
		 * <p>
		 * 
		 * @return boolean
		 */
	public boolean isStandard();

	/**
		 * Set whether the item is a standard function
		 * <p>
		 */
	public void setIsStandard(boolean isStandard);
}
