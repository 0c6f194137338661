package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.HashMap;
import java.util.Map;

/**
 * A labelled connection from one graph node to another, with optional drawing properties such as
 * "lineColor".
 */
public class GraphConnectNode {
    private final String _id;
    private final String _fromID;
    private final String _toID;
    private final String _label;
    private final Map<String,Object> _properties = new HashMap<String,Object>();

    public GraphConnectNode(String id, String fromID, String toID, String label) {
        _id = id;
        _fromID = fromID;
        _toID = toID;
        _label = label;
    }

    public String getFromID() {
        return _fromID;
    }

    public String getID() {
        return _id;
    }

    public String getLabel() {
        return _label;
    }

    /**
     * @return the property, or null if it is not set
     */
    public Object getProperty(String name) {
        return _properties.get(name);
    }

    public void setProperty(String name, Object value) {
        _properties.put(name, value);
    }

    public String getToID() {
        return _toID;
    }
}
