// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import java.util.*;

/** Holds a copy of the values of a type, to be pasted into a type of the same declaration. */
public class ClipBoard {
    private Type _source;
    private org.w3c.dom.Element _content;

    public boolean canPaste(Type p0) {
        return _content != null && p0 != null && p0.getSchemaElement() == _source.getSchemaElement() && p0.isList() == _source.isList();
    }

    public void copy(Type p0) {
        _source = p0;
        _content = ((AbstractType) p0).toXML();
    }

    /** Gives the copied values to the type (undoable). */
    public void paste(Type p0, boolean p1, boolean p2) {
        if (canPaste(p0)) {
            ((AbstractType) p0).readXML(_content);
        }
    }
}
