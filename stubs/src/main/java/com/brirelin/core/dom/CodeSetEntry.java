// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.xpath.XPathTree;
import java.util.*;

public class CodeSetEntry {
    public boolean exist() { return false; }
    public Map getCodeset() { return null; }
    public String getEntryHelp(String p0) { return null; }
    public XPathTree<String> getHierachicalCodeSetTree(Type p0, String p1) { return null; }
    public String getLastKey() { return null; }
    public boolean isHierarchical() { return false; }
    public boolean isLastKeyIndex(String p0) { return false; }
}
