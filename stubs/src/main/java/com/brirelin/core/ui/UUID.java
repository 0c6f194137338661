// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import java.util.*;

/** A random unique id; toString gives its text. */
public class UUID {
    private final String _id = java.util.UUID.randomUUID().toString();

    public UUID() {}

    @Override
    public String toString() {
        return _id;
    }
}
