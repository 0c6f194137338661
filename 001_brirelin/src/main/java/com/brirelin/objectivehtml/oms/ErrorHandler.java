package com.brirelin.objectivehtml.oms;

/**
 * An ErrorHandler handles any exceptions that are thrown during execution of
 * slots.
 */
public interface ErrorHandler {

	/**
	 * This method is called by ObjectiveHtml and shall contain all logic
	 * necessary to handle errors.
	 * 
	 * @param tError the exception that was thrown
	 */
    public void handleError(Throwable tError);

}
