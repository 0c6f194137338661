package com.brirelin.objectivehtml.exception;

/**
 * Checked exception for the widget layer. Callers must catch it or declare it.
 */
public class ObjectiveHtmlException extends Exception {
    /**
     * Constructor for ObjectiveHtmlException
     */
    public ObjectiveHtmlException() {
        super();
    }

    /**
     * Constructor for ObjectiveHtmlException
     * @param sExceptionMessage
     */
    public ObjectiveHtmlException(String sExceptionMessage) {
        super(sExceptionMessage);
    }

}
