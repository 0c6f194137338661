// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

/** Where a document comes from: its schema and XUI, the schema's processing instructions and an id. */
public class FingerPrint {
    private final java.net.URL _xsdURL;
    private final java.net.URL _xuiURL;
    private final Hashtable _processingInstructions;
    private final String _pid = java.util.UUID.randomUUID().toString();

    FingerPrint(java.net.URL xsdURL, java.net.URL xuiURL, Hashtable processingInstructions) {
        _xsdURL = xsdURL;
        _xuiURL = xuiURL;
        _processingInstructions = processingInstructions;
    }

    public org.xml.sax.EntityResolver getEntityResolver() { return null; }
    public String getPID() { return _pid; }
    public String getProcessingInstruction(String name) { return (String) _processingInstructions.get(name); }
    public Hashtable getProcessingInstructions() { return _processingInstructions; }
    public java.net.URL getXSDURL() { return _xsdURL; }
    public java.net.URL getXUIURL() { return _xuiURL; }
}
