// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

public class ListModificationException extends Exception {
    public ListModificationException(String message) {
        super(message);
    }
}
