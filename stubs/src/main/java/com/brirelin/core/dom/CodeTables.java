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

    public Map<String,String> getAllItemsByReference(Type type, String codeSet, String language, String codeSetLocation, String reference) { return new LinkedHashMap<String, String>(codes(type, codeSet)); }

    public String[][] getCodeItems(boolean checkType, Type type, String codeSet, String language, String codeSetLocation) {
        return getCodeItemsAsList(checkType, type, codeSet, language, codeSetLocation, null).toArray(new String[0][]);
    }

    public List<String[]> getCodeItemsAsList(boolean checkType, Type type, String codeSet, String language, String codeSetLocation, String refValue) {
        List<String[]> items = new ArrayList<String[]>();
        for (Map.Entry<String, String> e : codes(type, codeSet).entrySet()) {
            items.add(new String[] {e.getKey(), e.getValue()});
        }
        return items;
    }

    public CodeSetEntry getCodeSetEntry(boolean checkType, Type type, String codeSet, String language) { return new CodeSetEntry(codes(type, codeSet)); }
    public CodeSetEntry getCodeSetEntry(boolean checkType, Type type, String codeSet, String language, String codeSetLocation) { return new CodeSetEntry(codes(type, codeSet)); }

    /** The help page of a code (file "<codeSet>_<code>_<language>.html" next to the code set), if there is one. */
    public static java.net.URL getCodeSetHelpURL(java.net.URL codeSetURL, String language, String codeSet, String code) {
        if (codeSetURL == null) {
            return null;
        }
        try {
            java.net.URL help = new java.net.URL(codeSetURL, codeSet + "_" + code + "_" + language + ".html");
            help.openStream().close();
            return help;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    public String getCodeSetLabel(String codeSet, String language, String codeSetLocation) { return _codeSets.containsKey(codeSet) ? codeSet : null; }

    /** The location of code set files given in the XUI, relative to the schema. */
    public static java.net.URL getCodeSetURL(Schema schema, String codeSetLocation) {
        if (codeSetLocation == null || schema == null) {
            return null;
        }
        try {
            return new java.net.URL(schema.getURL(), codeSetLocation);
        } catch (java.net.MalformedURLException e) {
            return null;
        }
    }

    public Map getCodeSets() { return _codeSets; }
    public String getEntryHelp(Type type, String codeSet, String value, String language) { return null; }

    /** The code of a value given as code or as label. */
    public String getId(Type type, String codeSet, String value, String language) {
        Map<String, String> codes = codes(type, codeSet);
        if (!codes.containsKey(value)) {
            for (Map.Entry<String, String> e : codes.entrySet()) {
                if (e.getValue().equals(value)) {
                    return e.getKey();
                }
            }
        }
        return value;
    }

    public void initialize(Schema schema, String codeSetLocation, java.net.URL xuiURL, org.xml.sax.EntityResolver entityResolver) { }
    public static boolean isValueInvalid(String displayValue, String language) { return false; }
}
