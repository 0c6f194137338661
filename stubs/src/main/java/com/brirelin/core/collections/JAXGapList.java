// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.collections;

import java.util.*;

public class JAXGapList<E> extends org.magicwerk.brownies.collections.GapList<E> {
    public JAXGapList() {}
    public JAXGapList<E> addAppend(String p0) { return null; }
}
