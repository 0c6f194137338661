// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import java.util.*;

public class SchemaType {
    // name of the type (null when anonymous); compositor of a complex type: "sequence", "all" or "choice"
    String _name;
    String _compositor = "sequence";
    // element and attribute declarations of a complex type, in document order (attributes last)
    final List<SchemaElement> _children = new ArrayList<SchemaElement>();

    SchemaType(String name) {
        _name = name;
    }

    public boolean isSimple() { return false; }

    public boolean isChoice() {
        return "choice".equals(_compositor);
    }

    public List<SchemaElement> getChildren() {
        return _children;
    }
}
