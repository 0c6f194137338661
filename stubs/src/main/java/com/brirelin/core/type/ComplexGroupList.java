// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

/** The entries of a group element (with nested groups, lists or choices) that may occur more than once. */
public class ComplexGroupList extends AbstractListType {
    public XUIDefinition getXUIDefinition(Type context, boolean create, boolean global) { return getXUIDefinition(context); }

    @Override
    public int getTypeClassification() { return 194; }
}
