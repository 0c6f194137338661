// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.util.XPathEncoder;
import java.util.*;

public class EventSource {
    public EventSource(boolean p0, int p1, String p2, XPathEncoder.ComponentKey p3, javax.servlet.http.HttpServletRequest p4, String p5, Map p6) {}
    public Object getAttr(String p0) { return null; }
    public XPathEncoder.ComponentKey getComponentKey() { return null; }
    public Object getEventSrcValue() { return null; }
    public String getSourceElementID() { return null; }
}
