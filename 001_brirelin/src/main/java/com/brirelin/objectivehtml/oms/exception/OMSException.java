package com.brirelin.objectivehtml.oms.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlException;

/**
 * Base class for ObjectiveHtml Message System exceptions.
 *
 */
public class OMSException extends ObjectiveHtmlException {

	/**
	 * Creates an instance of <code>OMSException</code> without a detail message.
	 */
	public OMSException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>OMSException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public OMSException(String sExceptionMessage) {
		// The invalid signal, slot and parameter list errors derive from OMSRuntimeException
		// rather than from this class.
		super(sExceptionMessage);
	}

}
