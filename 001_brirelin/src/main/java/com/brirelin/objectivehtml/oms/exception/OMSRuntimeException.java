package com.brirelin.objectivehtml.oms.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlRuntimeException;

/**
 * Base class for ObjectiveHtml Message System runtime exceptions.
 *
 */
public class OMSRuntimeException extends ObjectiveHtmlRuntimeException {

	/**
	 * Creates an instance of <code>OMSRuntimeException</code> without a detail message.
	 */
	public OMSRuntimeException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>OMSRuntimeException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public OMSRuntimeException(String sExceptionMessage) {
		// Base for the invalid signal, slot and parameter list errors; catching it covers all
		// three at once.
		super(sExceptionMessage);
	}

}
