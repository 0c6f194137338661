package com.brirelin.objectivehtml.exception;

/**
 * Just like ObjectiveHtmlException but as a runtime exception
 *  
 */
public class ObjectiveHtmlRuntimeException extends RuntimeException {
    /**
     * Constructor
     */
    public ObjectiveHtmlRuntimeException() {
        // Unchecked, so it can be thrown without a throws clause, unlike ObjectiveHtmlException.
        super();
    }

    /**
     * Constructor
     * @param sExceptionMessage
     */
    public ObjectiveHtmlRuntimeException(String sExceptionMessage) {
        super(sExceptionMessage);
    }
}
