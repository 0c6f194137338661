package com.brirelin.objectivehtml.htmlwidget.exception;

/**
 * Thrown when a widget is moved into a container of another form.
 *
 */
public class NotEqualsHtmlFormException extends HtmlWidgetRuntimeException {

	/**
	 * Creates an instance of <code>NotEqualsHtmlFormException</code> without a detail message.
	 */
	public NotEqualsHtmlFormException() {
		super();
	}

	/**
	 * Creates an instance of <code>NotEqualsHtmlFormException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public NotEqualsHtmlFormException(String sExceptionMessage) {
		super(sExceptionMessage);
	}

}
