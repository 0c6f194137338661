// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;
import java.util.*;

public class ValidationError extends Error {
    private final boolean _causedByRequired;

    /** @param cause the cause: a ValidationException or a message text */
    public ValidationError(Object cause, Type holder) {
        super("error", holder, cause instanceof Throwable ? ((Throwable) cause).getMessage() : String.valueOf(cause));
        _causedByRequired = cause instanceof ValidationException && ((ValidationException) cause).isMandatory();
    }

    public boolean isCausedByRequired() { return _causedByRequired; }
}
