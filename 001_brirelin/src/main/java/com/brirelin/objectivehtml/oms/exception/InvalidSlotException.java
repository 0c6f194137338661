package com.brirelin.objectivehtml.oms.exception;

/**
 * OMS Exception thrown when an invalid slot was given as parameter.<br>
 * This exception is derived from {@link OMSRuntimeException}, so you may
 * not expect this exception to be caught by your code.
 */
public class InvalidSlotException extends OMSRuntimeException {

	/**
	 * Creates an instance of <code>InvalidSlotException</code> without a detail message.
	 */
	public InvalidSlotException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>InvalidSlotException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidSlotException(String sExceptionMessage) {
		// Kept as its own type so a handler can tell a bad slot from a bad signal; both share the
		// OMSRuntimeException base.
		super(sExceptionMessage);
	}

}
