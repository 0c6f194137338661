// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.schema.Schema;
import com.brirelin.core.type.Type;
import java.util.*;

public class CodeTables {
    public Map<String,String> getAllItemsByReference(Type p0, String p1, String p2, String p3, String p4) { return null; }
    public String[][] getCodeItems(boolean p0, Type p1, String p2, String p3, String p4) { return null; }
    public List<String[]> getCodeItemsAsList(boolean p0, Type p1, String p2, String p3, String p4, String p5) { return null; }
    public CodeSetEntry getCodeSetEntry(boolean p0, Type p1, String p2, String p3) { return null; }
    public CodeSetEntry getCodeSetEntry(boolean p0, Type p1, String p2, String p3, String p4) { return null; }
    public static java.net.URL getCodeSetHelpURL(java.net.URL p0, String p1, String p2, String p3) { return null; }
    public String getCodeSetLabel(String p0, String p1, String p2) { return null; }
    public static java.net.URL getCodeSetURL(Schema p0, String p1) { return null; }
    public Map getCodeSets() { return null; }
    public String getEntryHelp(Type p0, String p1, String p2, String p3) { return null; }
    public String getId(Type p0, String p1, String p2, String p3) { return null; }
    public void initialize(Schema p0, String p1, java.net.URL p2, org.xml.sax.EntityResolver p3) { }
    public static boolean isValueInvalid(String p0, String p1) { return false; }
}
