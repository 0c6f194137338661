// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xpath;

import java.util.*;

public class XPNode {
    public List<XPNode> getChilds() { return null; }
    public String getNodeName() { return null; }
    public Object getUserObject() { return null; }
}
