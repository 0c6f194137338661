package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.*;

public class GraphNode {
    public GraphNode(String p0, int p1, int p2) {}
    public int getId() { return 0; }
    public String getLabel() { return null; }
    public int getX() { return 0; }
    public int getY() { return 0; }
}
