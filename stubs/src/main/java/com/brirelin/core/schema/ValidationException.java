// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import com.brirelin.core.type.Type;
import java.util.*;

public class ValidationException extends Exception {
    public static ValidationException createMandatoryException(Type p0) { return null; }
}
