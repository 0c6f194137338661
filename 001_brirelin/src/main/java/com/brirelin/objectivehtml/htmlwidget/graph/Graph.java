package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The nodes and connections of a graph, each keyed by its id. The maps are live: callers add to
 * them directly.
 */
public class Graph {
    private final Map<String,GraphNode> _nodes = new LinkedHashMap<String,GraphNode>();
    private final Map<String,GraphConnectNode> _connections = new LinkedHashMap<String,GraphConnectNode>();

    public Map<String,GraphConnectNode> getConnections() {
        return _connections;
    }

    public Map<String,GraphNode> getNodes() {
        return _nodes;
    }
}
