// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;
import java.util.*;

public class ValidationException extends Exception {
    private final boolean _mandatory;

    public ValidationException(String message, boolean mandatory) {
        super(message);
        _mandatory = mandatory;
    }

    public static ValidationException createMandatoryException(Type type) {
        return new ValidationException("This field is required.", true);
    }

    /** Whether the exception reports a missing required value (or too few list entries). */
    public boolean isMandatory() {
        return _mandatory;
    }
}
