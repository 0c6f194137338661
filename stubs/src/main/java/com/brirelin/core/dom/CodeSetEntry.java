// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.xpath.XPathTree;
import java.util.*;

/** One code set: its codes with their labels, in order (flat, never hierarchical). */
public class CodeSetEntry {
    private final Map<String, String> _codes;

    CodeSetEntry(Map<String, String> codes) {
        _codes = codes;
    }

    public boolean exist() { return !_codes.isEmpty(); }
    public Map getCodeset() { return _codes; }
    public String getEntryHelp(String id) { return null; }
    public XPathTree<String> getHierachicalCodeSetTree(Type type, String codeSetFiltering) { return null; }

    public String getLastKey() {
        String last = null;
        for (String key : _codes.keySet()) {
            last = key;
        }
        return last;
    }

    public boolean isHierarchical() { return false; }
    public boolean isLastKeyIndex(String value) { return value != null && value.equals(getLastKey()); }
}
