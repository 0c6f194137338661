// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.type.Type;
import java.util.*;

public class ValidationError extends Error {
    public ValidationError(Object p0, Type p1) {}
    public boolean isCausedByRequired() { return false; }
}
