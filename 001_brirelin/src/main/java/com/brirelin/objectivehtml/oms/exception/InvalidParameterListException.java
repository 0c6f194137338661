package com.brirelin.objectivehtml.oms.exception;

/**
 * This <code>RuntimeException</code> is thrown whenever a signal has been
 * emitted or a slot is invoked using an illegal parameter list.
 *
 */
public class InvalidParameterListException extends OMSRuntimeException {

	/**
	 * Creates an instance of <code>InvalidParameterListException</code> without a detail message.
	 */
	public InvalidParameterListException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidParameterListException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidParameterListException(String sExceptionMessage) {
		// Derives from OMSRuntimeException, so handlers for that base type also receive it,
		// alongside invalid signal and slot errors.
		super(sExceptionMessage);
	}

}
