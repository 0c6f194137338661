package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.Map;

/**
 * Writes the JavaScript that draws the nodes and connections of a graph into an HTML container.
 */
public interface GraphScriptGenerator {
    /**
     * @param htmlContainerID id of the element that holds the graph
     * @param nodes the nodes, keyed by id
     * @param connections the connections, keyed by id
     * @return the script
     */
    StringBuffer createConnectionScript(String htmlContainerID, Map<String,GraphNode> nodes, Map<String,GraphConnectNode> connections);
}
