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
     * @param fromUI whether the change comes from the user interface
     * @param eventType the kind of event
     * @param sourceElementID the id of the element that sent the value
     * @param attributes the request parameters
     */
    public EventSource(boolean fromUI, int eventType, String sourceElementID, XPathEncoder.ComponentKey componentKey, javax.servlet.http.HttpServletRequest request, String value, Map attributes) {
        _sourceElementID = sourceElementID;
        _componentKey = componentKey;
        _value = value;
        _attributes = attributes != null ? attributes : Collections.emptyMap();
    }

    /** A request parameter. */
    public Object getAttr(String name) { return _attributes.get(name); }

    public XPathEncoder.ComponentKey getComponentKey() { return _componentKey; }
    public Object getEventSrcValue() { return _value; }
    public String getSourceElementID() { return _sourceElementID; }
}
