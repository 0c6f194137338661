// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema;

import com.brirelin.core.dom.CodeTables;
import java.util.*;

public class Schema {
    public CodeTables getCodeTables() { return null; }
}
