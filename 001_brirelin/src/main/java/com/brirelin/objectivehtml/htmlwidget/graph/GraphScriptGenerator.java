package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.*;

public interface GraphScriptGenerator {
    StringBuffer createConnectionScript(String p0, Map<String,GraphNode> p1, Map<String,GraphConnectNode> p2);
}
