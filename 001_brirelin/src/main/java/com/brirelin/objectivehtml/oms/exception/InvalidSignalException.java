package com.brirelin.objectivehtml.oms.exception;

/**
 * OMS Exception thrown when an invalid signal was given as parameter.<br>
 * This exception is derived from {@link OMSRuntimeException}, so you may
 * not expect this exception to be caught by your code.
 *
 */
public class InvalidSignalException extends OMSRuntimeException {

	/**
	 * Creates an instance of <code>InvalidSignalException</code> without a detail message.
	 */
	public InvalidSignalException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>InvalidSignalException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidSignalException(String sExceptionMessage) {
		// Shares the OMSRuntimeException base with InvalidSlotException and
		// InvalidParameterListException; catch this type to tell a bad signal apart from those.
		super(sExceptionMessage);
	}

}
