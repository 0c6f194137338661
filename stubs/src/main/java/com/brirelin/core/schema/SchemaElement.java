// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import java.util.*;

public class SchemaElement {
    String _name;
    int _minOccurs = 1;
    // -1 = unbounded
    int _maxOccurs = 1;
    SchemaType _type;
    boolean _attribute;
    // a nested sequence or choice without an element of its own
    boolean _compositor;
    String _defaultValue;
    String _fixedValue;

    SchemaElement(String name, SchemaType type) {
        _name = name;
        _type = type;
    }

    public int getMinOccurs() { return _minOccurs; }
    public Object getSchemaKeys() { return null; }
    public SchemaType getSchemaType() { return _type; }

    public String getName() {
        return _name;
    }

    public int getMaxOccurs() {
        return _maxOccurs;
    }

    /** An element that may occur more than once: it is held by a list type. */
    public boolean isList() {
        return !_attribute && !_compositor && _maxOccurs != 1;
    }

    public boolean isAttribute() {
        return _attribute;
    }

    public boolean isCompositor() {
        return _compositor;
    }

    public String getDefaultValue() {
        return _defaultValue;
    }

    public String getFixedValue() {
        return _fixedValue;
    }
}
