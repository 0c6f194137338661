// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.dom.Document;
import com.brirelin.core.schema.SchemaElement;
import java.util.*;

public class EmptyType extends AbstractType {
    public EmptyType(SchemaElement p0, Document p1) {}
}
