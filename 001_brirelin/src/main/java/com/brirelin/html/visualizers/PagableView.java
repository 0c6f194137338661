package com.brirelin.html.visualizers;

import com.brirelin.core.error.Error;
import com.brirelin.core.type.Type;
import com.brirelin.html.servlet.DOMHandler;

import java.util.List;

/**
 * The Interface PagableView.
 */
public interface PagableView {
	
	/**
	 * Show next page.
	 * 
	 * @param targetIndex
	 *            the target index
	 * @param domHandler
	 *            the dom handler
	 * 
	 * @return true, if successful
	 */
	public boolean showNextPage(int targetIndex, DOMHandler domHandler);
	
	/**
	 * Show previous page.
	 * 
	 * @param domHandler
	 *            the dom handler
	 * 
	 * @return true, if successful
	 */
	public boolean showPreviousPage(DOMHandler domHandler);
	
	/**
	 * Gets the selected page index.
	 * 
	 * @return the selected page index
	 */
	public int getSelectedPageIndex();
	
	/**
	 * Sets the selected page index.
	 * 
	 * @param pageIndex
	 *            the page index
	 */
	public void setSelectedPageIndex(int pageIndex);

	
	/**
	 * The Populate view method is used after the developer changed the structure of the
	 * underlying model. e.g. in an ondomchange we have to repopulate the list-view with new pagetypes.
	 */
	public void populateView();
	
	/**
	 * Validate errors on the currently visible page.
	 * 
	 * @return the list of errors
	 */
	public List<Error> validatePageErrors();
	
	/**
	 * Get the selected type of current view.
	 * 
	 * @return selected type
	 */
	public Type getSelectedType();
}
