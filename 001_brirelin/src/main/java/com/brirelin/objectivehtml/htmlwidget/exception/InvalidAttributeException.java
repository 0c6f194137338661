package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when an attribute name or value is not accepted by a widget.
 *
 */
public class InvalidAttributeException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidAttributeException</code> without a detail message.
	 */
	public InvalidAttributeException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidAttributeException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidAttributeException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
