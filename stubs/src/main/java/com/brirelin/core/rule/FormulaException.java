// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import java.util.*;

/** A formula that cannot be parsed or evaluated. */
public class FormulaException extends Exception {
    FormulaException(String message, Throwable cause) {
        super(message, cause);
    }
}
