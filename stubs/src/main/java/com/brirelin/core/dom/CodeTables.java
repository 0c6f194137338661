// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.schema.Schema;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.Type;
import java.util.*;

/**
 * The code sets of a schema: the enumerations of its named simple types (code = label = the enumerated
 * value). Without a code set name, a type's own enumeration is its code set. Code set files are not read.
 */
public class CodeTables {
    private final Map<String, Map<String, String>> _codeSets = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, String>>());

    /** Registers the enumeration of a named simple type as code set. */
    public void addEnumeration(String name, List<String> values) {
        Map<String, String> codes = new LinkedHashMap<String, String>();
        for (String v : values) {
            codes.put(v, v);
        }
        _codeSets.put(name, codes);
    }

    private Map<String, String> codes(Type type, String codeSet) {
        Map<String, String> codes = codeSet != null ? _codeSets.get(codeSet) : null;
        if (codes == null && type != null && type.getSchemaElement() != null && type.getSchemaElement().getSchemaType() instanceof SchemaSimpleType) {
            codes = new LinkedHashMap<String, String>();
            for (String v : ((SchemaSimpleType) type.getSchemaElement().getSchemaType()).getEnumeration()) {
                codes.put(v, v);
            }
        }
        return codes != null ? codes : new LinkedHashMap<String, String>();
    }

    public Map<String,String> getAllItemsByReference(Type p0, String p1, String p2, String p3, String p4) { return new LinkedHashMap<String, String>(codes(p0, p1)); }

    public String[][] getCodeItems(boolean p0, Type p1, String p2, String p3, String p4) {
        return getCodeItemsAsList(p0, p1, p2, p3, p4, null).toArray(new String[0][]);
    }

    public List<String[]> getCodeItemsAsList(boolean p0, Type p1, String p2, String p3, String p4, String p5) {
        List<String[]> items = new ArrayList<String[]>();
        for (Map.Entry<String, String> e : codes(p1, p2).entrySet()) {
            items.add(new String[] {e.getKey(), e.getValue()});
        }
        return items;
    }

    public CodeSetEntry getCodeSetEntry(boolean p0, Type p1, String p2, String p3) { return new CodeSetEntry(codes(p1, p2)); }
    public CodeSetEntry getCodeSetEntry(boolean p0, Type p1, String p2, String p3, String p4) { return new CodeSetEntry(codes(p1, p2)); }

    /** The help page of a code (file "<codeSet>_<code>_<language>.html" next to the code set), if there is one. */
    public static java.net.URL getCodeSetHelpURL(java.net.URL p0, String p1, String p2, String p3) {
        if (p0 == null) {
            return null;
        }
        try {
            java.net.URL help = new java.net.URL(p0, p2 + "_" + p3 + "_" + p1 + ".html");
            help.openStream().close();
            return help;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public String getCodeSetLabel(String p0, String p1, String p2) { return _codeSets.containsKey(p0) ? p0 : null; }

    /** The location of code set files given in the XUI, relative to the schema. */
    public static java.net.URL getCodeSetURL(Schema p0, String p1) {
        if (p1 == null || p0 == null) {
            return null;
        }
        try {
            return new java.net.URL(p0.getURL(), p1);
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    public Map getCodeSets() { return _codeSets; }
    public String getEntryHelp(Type p0, String p1, String p2, String p3) { return null; }

    /** The code of a value given as code or as label. */
    public String getId(Type p0, String p1, String p2, String p3) {
        Map<String, String> codes = codes(p0, p1);
        if (!codes.containsKey(p2)) {
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (e.getValue().equals(p2)) {
                    return e.getKey();
                }
            }
        }
        return p2;
    }

    public void initialize(Schema p0, String p1, java.net.URL p2, org.xml.sax.EntityResolver p3) { }
    public static boolean isValueInvalid(String p0, String p1) { return false; }
}
