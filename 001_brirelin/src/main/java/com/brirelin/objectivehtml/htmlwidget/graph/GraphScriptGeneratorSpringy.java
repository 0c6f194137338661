/*
 * Builds a Springy script that declares a graph, adds each node as a JavaScript variable, adds one
 * edge per connection, and then attaches the graph to a container element through the jQuery
 * springy plugin. Node variable names come from escapeID, and createConnectScript references the
 * same escaped names. A connection's from and to IDs must therefore match the IDs the nodes were
 * declared under. Labels pass through StringUtil.escapeJavaScript before they are quoted.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import com.brirelin.core.util.StringUtil;

import java.util.Iterator;
import java.util.Map;

public class GraphScriptGeneratorSpringy
  implements GraphScriptGenerator
{
  public GraphScriptGeneratorSpringy() {}
  
  public StringBuffer createConnectionScript(String htmlContainerID, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections)
  {
    Iterator<GraphConnectNode> cons = connections.values().iterator();
    StringBuffer s = new StringBuffer("");
    String graphVar = "graph";
    s.append("var " + graphVar + " = new Springy.Graph();");
    Iterator<Map.Entry<String, GraphNode>> nodesIt = nodes.entrySet().iterator();
    int idx = 0;
    // All nodes are declared before any edge, since edges refer to the node variables by name.
    while (nodesIt.hasNext()) {
      Map.Entry<String, GraphNode> entry = nodesIt.next();
      GraphNode node = entry.getValue();
      String escID = escapeID(node.getId());
      s.append("var " + escID + " = " + graphVar + ".newNode({ondoubleclick:function() { alert('test')}, label: '" + StringUtil.escapeJavaScript(node.getLabel()) + "'});");
    }
    while (cons.hasNext()) {
      GraphConnectNode con = cons.next();
      s.append(createConnectScript(graphVar, con, nodes, connections));
    }
    // The container is selected by its own HTML ID.
    s.append("$('#" + htmlContainerID + "').springy({ " + graphVar + ": " + graphVar + " });");
    return s;
  }
  

  public String createConnectScript(String graphVar, GraphConnectNode connection, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections)
  {
    String toID = connection.getToID();
    String fromID = connection.getFromID();
    String label = connection.getLabel();
    
    connection.getID();
    
    GraphNode toNode = nodes.get(toID);
    GraphNode fromNode = nodes.get(fromID);
    // lineColor is an optional connection property. When it is set it becomes an extra color field
    // in the edge options; otherwise the options end after the label.
    String lineColor = (String)connection.getProperty("lineColor");
    if (lineColor != null) {
      lineColor = ", color: '" + lineColor + "'";
    }
    String json = "{ font:'10px Verdana, sans-serif', label: '" + StringUtil.escapeJavaScript(label) + "'" + (lineColor != null ? lineColor : "") + "}";
    // A connection whose endpoints are not both in nodes produces an empty string, so it adds
    // nothing to the script instead of referencing an undeclared variable.
    if ((fromNode != null) && (toNode != null))
    {
      return graphVar + ".newEdge(" + escapeID(fromID) + ", " + escapeID(toID) + " ," + json + ");";
    }
    
    return "";
  }
  
  /**
   * Replaces hyphens, which cannot appear in a JavaScript variable name; for example -7 becomes m7
   * and a-b becomes amb.
   */
  public static String escapeID(int id)
  {
    return StringUtil.replace(String.valueOf(id), "-", "m");
  }
  
  public static String escapeID(String id) {
    return StringUtil.replace(id, "-", "m");
  }
}
