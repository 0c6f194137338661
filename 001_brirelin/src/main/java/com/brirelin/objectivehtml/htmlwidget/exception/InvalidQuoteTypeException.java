package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a quote type other than ', " or null is set.
 *
 */
public class InvalidQuoteTypeException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidQuoteTypeException</code> without a detail message.
	 */
	public InvalidQuoteTypeException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidQuoteTypeException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidQuoteTypeException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
