// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.schema.SchemaCreationException;
import java.util.*;

public class DOMBuilder {
    public static final String PROP_INIT_UI_LISTENER = null;
    public Document build(String p0, java.net.URL p1, java.io.Reader p2, java.net.URL p3, String p4, Properties p5) throws SchemaCreationException, DocumentCreationException { return null; }
    public Document build(String p0, java.net.URL p1, java.net.URL p2, java.net.URL p3, String p4, Properties p5) throws SchemaCreationException, DocumentCreationException { return null; }
    public static DOMBuilder getInstance() { return null; }
    public void getXuiXsdURL() { }
}
