package com.brirelin.objectivehtml.common;

/**
 * Constants deciding between xhtml and html output
 */
public class OutputType {
    /**
     * HTML is 0 and XHTML is 1. Compare against these constants, not literals.
     */
    public final static int HTML = 0;
    public final static int XHTML = 1;

}
