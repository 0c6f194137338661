package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a widget is created without a valid parent widget.
 *
 */
public class InvalidParentWidgetException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidParentWidgetException</code> without a detail message.
	 */
	public InvalidParentWidgetException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidParentWidgetException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidParentWidgetException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
