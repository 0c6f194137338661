// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

/** A group that holds nested groups, lists or a choice. */
public class ComplexGroup extends AbstractCompositeType {
    @Override
    public int getTypeClassification() { return 66; }
}
