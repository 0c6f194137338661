package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.*;

public class Graph {
    public Map<String,GraphConnectNode> getConnections() { return null; }
    public Map<String,GraphNode> getNodes() { return null; }
}
