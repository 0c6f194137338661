package com.brirelin.html.servlet;

import java.util.List;

/**
 * Interface definition for a WorkbenchUnits.
 */
public interface IWorkbenchUnit {
	/**
	 * Get the unit's image name
	 * <p>
	 * 
	 * @return String  -- the image name
	 */
	public String getImageName();

	/**
	 * Determines if the WorkbenchUnit is initially expanded
	 * <p>
	 * 
	 * @return boolean -- <code>true<code> if it is initially expanded else <code>false<code>
	 */
	public boolean isInitialExpanded();

	/**
	 * Get the units items
	 * <p>
	 * 
	 * @return List -- the WorkbenchUnit's items
	 */
	public List getItems();

	/**
	 * Get the units children
	 * <p>
	 * 
	 * @return List -- the WorkbenchUnit's children
	 */
	public List getWorkbenchUnits();

	/**
	 * Get the units name
	 * <p>
	 * 
	 * @return String  -- the WorkbenchItem's name
	 */
	public String getName();

	/**
	 * Get a specific unit's item by its id
	 * <p>
	 * 
	 * @param id -- the WorkbenchItem's id
	 * @return IWorkbenchItem -- the corresponding WorkbenchItem
	 */
	public IWorkbenchItem getItem(String id);

	/**
	 * Return the currently active workbench
	 * <p>
	 * 
	 * @return IWorkbench -- the current workbench
	 */
	public IWorkbench getWorkbench();

	/**
	 * Determines if the WorkbenchUnit is active or not
	 * <p>
	 * 
	 * @return boolean -- <code>true<code> if it is active else <code>false<code>
	 */
	public boolean isActive();

	/**
	 * Sets the WorkbenchUnit's active state
	 * <p>
	 * @param active -- set active or inactive
	 */
	public void isActive(boolean active);
}
