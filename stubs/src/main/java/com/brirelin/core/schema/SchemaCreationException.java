// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import java.util.*;

public class SchemaCreationException extends Exception {
    public SchemaCreationException(String message) {
        super(message);
    }
}
