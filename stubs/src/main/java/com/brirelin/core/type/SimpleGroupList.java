// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

/** The entries of a group of simple values that may occur more than once: the rows of a table. */
public class SimpleGroupList extends AbstractListType {
    /** Appends the given group as a new entry. */
    public void addNewChild(SimpleGroup p0) {
        insertEntry(p0, entries.size());
    }

    public void delete(SimpleGroup p0) throws ListModificationException {
        p0.remove();
    }

    public XUIDefinition getXUIDefinition(Type p0, boolean p1, boolean p2) { return getXUIDefinition(p0); }

    @Override
    public int getTypeClassification() { return 193; }
}
