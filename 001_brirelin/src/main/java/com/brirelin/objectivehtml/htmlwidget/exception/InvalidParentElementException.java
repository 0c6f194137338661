package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when an element is created without a valid parent element.
 *
 */
public class InvalidParentElementException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidParentElementException</code> without a detail message.
	 */
	public InvalidParentElementException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidParentElementException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidParentElementException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
