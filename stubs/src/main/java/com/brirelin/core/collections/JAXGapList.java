// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.collections;

import java.util.*;

public class JAXGapList<E> extends org.magicwerk.brownies.collections.GapList<E> {
    public JAXGapList() {}
    /** Appends the value and returns this list, so that calls can be chained. */
    public JAXGapList<E> addAppend(String value) {
        add((E) value);
        return this;
    }
}
