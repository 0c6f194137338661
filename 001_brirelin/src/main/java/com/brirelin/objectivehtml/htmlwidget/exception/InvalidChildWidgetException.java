package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a container does not accept a widget as its child.
 *
 */
public class InvalidChildWidgetException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidChildWidgetException</code> without a detail message.
	 */
	public InvalidChildWidgetException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidChildWidgetException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidChildWidgetException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
