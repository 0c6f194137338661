package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.*;

public class GraphConnectNode {
    public String getFromID() { return null; }
    public String getID() { return null; }
    public String getLabel() { return null; }
    public Object getProperty(String p0) { return null; }
    public String getToID() { return null; }
}
