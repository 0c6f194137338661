package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a control name is null, empty or already used in the form.
 *
 */
public class InvalidControlNameException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>InvalidControlNameException</code> without a detail message.
	 */
	public InvalidControlNameException() {
		super();
	}

	/**
	 * Creates an instance of <code>InvalidControlNameException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public InvalidControlNameException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
