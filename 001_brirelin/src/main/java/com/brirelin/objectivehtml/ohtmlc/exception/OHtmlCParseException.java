package com.brirelin.objectivehtml.ohtmlc.exception;

/**
 * Base class for ObjectiveHtml OHTML Compiler parse exceptions.
 *
 */
public class OHtmlCParseException extends OHtmlCException {

	/**
	 * Creates an instance of <code>OHtmlCParseException</code> without a detail message.
	 */
	public OHtmlCParseException() {
		super();
	}
    
	/**
	 * Creates an instance of <code>OHtmlCParseException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public OHtmlCParseException(String sExceptionMessage) {
		// Catch this type to handle parse failures alone; catching OHtmlCException also takes
		// InvalidCompilerOptionException.
		super(sExceptionMessage);
	}

}
