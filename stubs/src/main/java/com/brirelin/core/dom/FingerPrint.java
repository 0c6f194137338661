// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

public class FingerPrint {
    public org.xml.sax.EntityResolver getEntityResolver() { return null; }
    public String getPID() { return null; }
    public String getProcessingInstruction(String p0) { return null; }
    public Hashtable getProcessingInstructions() { return null; }
    public java.net.URL getXSDURL() { return null; }
    public java.net.URL getXUIURL() { return null; }
}
