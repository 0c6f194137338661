package com.brirelin.html.servlet;

import com.brirelin.core.xui.NLS;

import java.util.Hashtable;
import java.util.List;

/**
 * The Interface IWorkbench representing a typesafe model of a complete user workbench.
 */
public interface IWorkbench {

   /** A mathVariable to address the selected item */
   String MATH_VAR_WORKBENCH_ITEM = "WORKBENCH_ITEM";

   /**
    * Return the current user
    * <p>
    * 
    * @return IUser
    */
   public IUser getUser();

   /**
    * Get a list of all WorkbenchUnits
    * <p>
    * 
    * @return List -- all WorkbenchUnits contained in the workbench.
    */
   public List getWorkbenchUnits();

   /**
    * Get a specific WorkbenchItem by its Id
    * <p>
    * 
    * @param id -- the WorkbenchItem's Id
    * @return IWorkbenchItem -- the matching WorkbenchItem
    */
   public IWorkbenchItem getItem(String id);

   /**
    * Add an action to be performed
    * <p>
    * 
    * @param id -- the Actions id
    * @param item -- the Actions WorkbenchItem object
    */
   public void addAction(String id, IWorkbenchItem item);

   /**
    * Get a specific action by its id
    * <p>
    * 
    * @param id -- the action's id
    * @return IWorkbenchItem -- the action's WorkbenchItem object
    */
   public IWorkbenchItem getAction(String id);

   /**
    * Set the users selected WorkbenchItem
    * <p>
    * 
    * @param id -- the WorkbenchItems id
    */
   public void setSelectedItem(String id);

   /**
    * Get the users selected WorkbenchItem
    * <p>
    * 
    * @return WorkbenchItem -- the selected WorkbenchItem
    */
   public IWorkbenchItem getSelectedItem();

   /**
    * Return an ActionName from the NLS string table
    * <p>
    * 
    * @param id -- the action's id
    * @param params -- the parameters to insert
    * @return String -- the action's NLS string
    */
   public String getNLSActionName(String id, String[] params);

   /**
    * Return the NLS string table
    * <p>
    * 
    * @return NLS -- the NLS string table
    */
   public NLS getNLS();

   /**
    * Get a NLS string from the string table
    * <p>
    * 
    * @param id -- the strings id
    * @return String -- the corresponding NLS string
    */
   public String getNLS(String id);

   /**
    * Get a NLS string from the parameterized string table
    * <p>
    * 
    * @param id -- the strings id
    * @param params -- the parameters to insert
    * @return String -- the corresponding NLS string
    */
   public String getNLS(String id, String[] params);

   /**
    * Get a NLS string from the parameterized string table with default
    * <p>
    * 
    * @param id -- the strings id
    * @param params -- the parameters to insert
    * @param useDefault -- whether to use a default string if id is not found
    * @return String -- the corresponding NLS string
    */
   public String getNLS(String id, String[] params, boolean useDefault);

   /**
    * Reinitilaise the string table for a user
    * <p>
    * 
    * @param user -- required info (e.g. language)
    */
   public void reInitNLS(IUser user);

   /**
    * Release the string table for a group (language)
    * <p>
    * 
    * @param group -- language group
    */
   public void releaseNLS(String group);

   /**
    * Get the workbenches actions
    * <p>
    * 
    * @return Hashtable -- the workbenches actions
    */
   public Hashtable getActions();

   /**
    * Add a unit to be displayed
    * <p>
    * 
    * @param unit -- unit
    */
   public void addUnit(IWorkbenchUnit unit);

   /**
    * Get a NLS string from the WorkbenchUnits table
    * <p>
    * 
    * @param unit -- a WorkbenchUnit
    * @return String -- the corresponding NLS string
    */
   public String getNLSName(IWorkbenchUnit unit);

   /**
    * Get a NLS string from the WorkbenchUnits table
    * <p>
    * 
    * @param unit -- a WorkbenchUnit
    * @return String -- the corresponding NLS string
    */
   public String getNLSDescription(IWorkbenchUnit unit);

   /**
    * Get a NLS string from the WorkbenchUnits table
    * <p>
    * 
    * @param unit -- a WorkbenchUnit
    * @return String -- the corresponding NLS string
    */
   public String getNLSTooltip(IWorkbenchUnit unit);

   /**
    * Get a NLS string from the items table
    * <p>
    * 
    * @param item -- a WorkbenchItem
    * @return String -- the corresponding NLS string
    */
   public String getNLSName(IWorkbenchItem item);

   /**
    * Get a NLS string from the items table
    * <p>
    * 
    * @param item -- a WorkbenchItem
    * @return String -- the corresponding NLS string
    */
   public String getNLSTooltip(IWorkbenchItem item);

   /**
    * Is this workbench using templates or not
    * <p>
    * 
    * @return boolean -- is the workbench using templates
    */
   public boolean isUsingTemplates();

   /**
    * Get the users private templates
    * <p>
    * 
    * @return List -- the list of the users private templates
    */
   public List getPrivateTemplates();

   /**
    * Get the users group templates
    * <p>
    * 
    * @return List -- the list of the users group templates
    */
   public List getGroupTemplates();

   /**
    * Get all the users templates
    * <p>
    * 
    * @return List -- the list of the users templates
    */
   public List getAllTemplates();

   /**
    * Release the templates cache
    * <p>
    */
   public void releaseTemplateCache();

   /**
    * Set the session using this workbench
    * 
    * @param newSession -- The session using the workbench
    */
   void setSession(BrireLinSession newSession);

   /**
    * Get the session using this workbench
    * 
    * @return BrireLinSession -- The session using the workbench
    */
   BrireLinSession getSession();

   /**
    * Release the workbench's resources
    */
   void release();
}
