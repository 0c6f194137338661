// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.error.Error;
import com.brirelin.core.schema.SchemaElement;
import java.util.*;

/** A placeholder without content for a declaration. */
public class EmptyType extends AbstractType {
    public EmptyType(SchemaElement schemaElement, Document dom) {
        _schemaElement = schemaElement;
        _name = schemaElement != null ? schemaElement.getName() : null;
        _dom = dom;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    void bind(org.w3c.dom.Element element) {
    }

    @Override
    void write(org.w3c.dom.Element parent) {
    }

    @Override
    void validate(List<Error> errors) {
    }
}
