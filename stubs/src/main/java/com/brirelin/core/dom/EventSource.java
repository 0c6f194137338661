// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.util.XPathEncoder;
import java.util.*;

/** The request data behind a value change: the element id, its decoded key, the posted value and the parameters. */
public class EventSource {
    private final String _sourceElementID;
    private final XPathEncoder.ComponentKey _componentKey;
    private final String _value;
    private final Map _attributes;

    /**
     * @param p0 whether the change comes from the user interface
     * @param p1 the kind of event
     * @param p2 the id of the element that sent the value
     * @param p6 the request parameters
     */
    public EventSource(boolean p0, int p1, String p2, XPathEncoder.ComponentKey p3, javax.servlet.http.HttpServletRequest p4, String p5, Map p6) {
        _sourceElementID = p2;
        _componentKey = p3;
        _value = p5;
        _attributes = p6 != null ? p6 : Collections.emptyMap();
    }

    /** A request parameter. */
    public Object getAttr(String p0) { return _attributes.get(p0); }

    public XPathEncoder.ComponentKey getComponentKey() { return _componentKey; }
    public Object getEventSrcValue() { return _value; }
    public String getSourceElementID() { return _sourceElementID; }
}
