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
    public boolean canPaste(Type type) {
        if (_source == null || type == null || type.isList() != _source.isList()) {
            return false;
        }
        if (_source.isSimple()) {
            return type.isSimple();
        }
        return type.getSchemaElement().getSchemaType() == _source.getSchemaElement().getSchemaType();
    }

    public void copy(Type type) {
        _source = type;
        _content = ((AbstractType) type).toXML();
        _value = type.isSimple() ? ((SimpleType) type).getPlainValue() : null;
    }

    /** Gives the copied values to the type (undoable). */
    public void paste(Type type, boolean validate, boolean fireEvents) {
        if (!canPaste(type)) {
            return;
        }
        if (type.isSimple()) {
            ((SimpleType) type).setValue(_value);
        } else {
            ((AbstractType) type).readXML(_content);
        }
    }
}
