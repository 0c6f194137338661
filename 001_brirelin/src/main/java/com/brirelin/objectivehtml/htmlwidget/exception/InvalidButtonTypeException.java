package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a push button is given a type other than button, submit or reset.
 *
 */
public class InvalidButtonTypeException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidButtonTypeException</code> without a detail message.
	 */
	public InvalidButtonTypeException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidButtonTypeException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidButtonTypeException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
