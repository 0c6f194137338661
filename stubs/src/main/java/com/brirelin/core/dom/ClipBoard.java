// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import java.util.*;

/** Holds a copy of the values of a type, to be pasted into a type of the same schema type. */
public class ClipBoard {
    private Type _source;
    private org.w3c.dom.Element _content;
    private String _value;

    /** A simple value pastes into any simple type, a group or list into one of the same schema type. */
    public boolean canPaste(Type p0) {
        if (_source == null || p0 == null || p0.isList() != _source.isList()) {
            return false;
        }
        if (_source.isSimple()) {
            return p0.isSimple();
        }
        return p0.getSchemaElement().getSchemaType() == _source.getSchemaElement().getSchemaType();
    }

    public void copy(Type p0) {
        _source = p0;
        _content = ((AbstractType) p0).toXML();
        _value = p0.isSimple() ? ((SimpleType) p0).getPlainValue() : null;
    }

    /** Gives the copied values to the type (undoable). */
    public void paste(Type p0, boolean p1, boolean p2) {
        if (!canPaste(p0)) {
            return;
        }
        if (p0.isSimple()) {
            ((SimpleType) p0).setValue(_value);
        } else {
            ((AbstractType) p0).readXML(_content);
        }
    }
}
