// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

/** A group whose children are simple values only (a row of a table when it is a list entry). */
public class SimpleGroup extends AbstractCompositeType {
    @Override
    public int getTypeClassification() { return 65; }
}
