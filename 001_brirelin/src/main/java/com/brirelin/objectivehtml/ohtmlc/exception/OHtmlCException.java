package com.brirelin.objectivehtml.ohtmlc.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlException;

/**
 * Base class for ObjectiveHtml OHTML Compiler exceptions.
 *
 */
public class OHtmlCException extends ObjectiveHtmlException {

	/**
	 * Creates an instance of <code>OHtmlCException</code> without a detail message.
	 */
	public OHtmlCException() {
		super();
	}

	/**
	 * Creates an instance of <code>OHtmlCException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public OHtmlCException(String sExceptionMessage) {
		// Extends ObjectiveHtmlException, so a handler for that type also receives every compiler
		// exception derived from this class.
		super(sExceptionMessage);
	}

}
