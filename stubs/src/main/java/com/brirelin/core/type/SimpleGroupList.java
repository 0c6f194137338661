// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

/** The entries of a group of simple values that may occur more than once: the rows of a table. */
public class SimpleGroupList extends AbstractListType {
    /** Appends the given group as a new entry. */
    public void addNewChild(SimpleGroup simpleGroup) {
        insertEntry(simpleGroup, entries.size());
    }

    public void delete(SimpleGroup simpleGroup) throws ListModificationException {
        simpleGroup.remove();
    }

    public XUIDefinition getXUIDefinition(Type context, boolean create, boolean global) { return getXUIDefinition(context); }

    @Override
    public int getTypeClassification() { return 193; }
}
