package com.brirelin.objectivehtml.htmlwidget.exception;

import com.brirelin.objectivehtml.exception.ObjectiveHtmlRuntimeException;

/**
 * Base class for the runtime exceptions of the HTML widgets.
 *
 */
public class HtmlWidgetRuntimeException extends ObjectiveHtmlRuntimeException {

	/**
	 * Creates an instance of <code>HtmlWidgetRuntimeException</code> without a detail message.
	 */
	public HtmlWidgetRuntimeException() {
		super();
	}

	/**
	 * Creates an instance of <code>HtmlWidgetRuntimeException</code> with the specified detail message.
	 * 
	 * @param sExceptionMessage the detail message
	 */
	public HtmlWidgetRuntimeException(String sExceptionMessage) {
		// Base for all widget errors; catching it covers every exception of this package.
		super(sExceptionMessage);
	}

}
