// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.schema.ValidationException;
import com.brirelin.core.type.Type;
import java.util.*;

public class ValidationError extends Error {
    private final boolean _causedByRequired;

    /** @param p0 the cause: a ValidationException or a message text */
    public ValidationError(Object p0, Type p1) {
        super("error", p1, p0 instanceof Throwable ? ((Throwable) p0).getMessage() : String.valueOf(p0));
        _causedByRequired = p0 instanceof ValidationException && ((ValidationException) p0).isMandatory();
    }

    public boolean isCausedByRequired() { return _causedByRequired; }
}
