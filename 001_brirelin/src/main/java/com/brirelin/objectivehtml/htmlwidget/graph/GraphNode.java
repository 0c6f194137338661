package com.brirelin.objectivehtml.htmlwidget.graph;

/**
 * A node of a graph at grid position x, y. The id doubles as the label.
 */
public class GraphNode {
    private final String _id;
    private final int _x;
    private final int _y;

    public GraphNode(String id, int x, int y) {
        _id = id;
        _x = x;
        _y = y;
    }

    public String getId() {
        return _id;
    }

    public String getLabel() {
        return _id;
    }

    public int getX() {
        return _x;
    }

    public int getY() {
        return _y;
    }
}
