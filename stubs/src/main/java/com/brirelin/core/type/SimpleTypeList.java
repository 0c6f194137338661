// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

/** The entries of a simple element that may occur more than once. */
public class SimpleTypeList extends AbstractListType {
    public XUIDefinition getXUIDefinition(Type context, boolean create, boolean global) { return getXUIDefinition(context); }

    /** Removes every entry (undoable). */
    public void removeAll() {
        for (Type entry : new ArrayList<Type>(entries)) {
            detach((AbstractType) entry);
        }
    }

    /** Removes the first entry with the given value (undoable). */
    public void removeChildByValue(String value) {
        for (Type entry : entries) {
            if (Objects.equals(((SimpleType) entry).getValue(), value)) {
                detach((AbstractType) entry);
                return;
            }
        }
    }

    @Override
    public int getTypeClassification() { return 128; }
}
