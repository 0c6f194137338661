package com.brirelin.objectivehtml.ohtmlc.exception;

/**
 * Exception thrown to indicate an invalid compiler option.
 *
 */
public class InvalidCompilerOptionException extends OHtmlCException {

	/**
	 * Creates an instance of <code>InvalidCompilerOptionException</code> without a detail message.
	 */
	public InvalidCompilerOptionException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>InvalidCompilerOptionException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidCompilerOptionException(String sExceptionMessage) {
		// Passes the message up through OHtmlCException, so a handler for that base also catches
		// invalid compiler options.
		super(sExceptionMessage);
	}

}
