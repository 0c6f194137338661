/*
 * Builds jsPlumb JavaScript that draws each connection of a graph as an arrowed, labelled line
 * between two node elements. createConnectionScript starts with a statement that sets canvas
 * rendering, then appends one statement group per connection from createConnectScript, separating
 * the groups with semicolons. createConnectScript reads both end nodes' grid positions from the
 * node map to pick anchor sides. It also makes the source element draggable and attaches a jQuery
 * tooltip to the label. The container ID parameter is not used here.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import java.util.Iterator;
import java.util.Map;

public class GraphScriptGeneratorJPlumb
  implements GraphScriptGenerator
{
  public GraphScriptGeneratorJPlumb() {}
  
  public StringBuffer createConnectionScript(String htmlContainerID, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections)
  {
    // Connections are emitted in the map's iteration order; an empty map yields only the
    // render-mode statement.
    Iterator<GraphConnectNode> cons = connections.values().iterator();
    StringBuffer s = new StringBuffer("jsPlumb.setRenderMode(jsPlumb.CANVAS);");
    while (cons.hasNext()) {
      GraphConnectNode con = cons.next();
      s.append(createConnectScript(con, nodes, connections));
      s.append(";");
    }
    return s;
  }
  
  public String createConnectScript(GraphConnectNode node, Map<String, GraphNode> nodes, Map<String, GraphConnectNode> connections)
  {
    String toID = node.getToID();
    String fromID = node.getFromID();
    String label = node.getLabel();
    String id = node.getID();
    
    // Both endpoint IDs must be keys in nodes, because the coordinates below are read without a
    // null check.
    GraphNode toNode = nodes.get(toID);
    GraphNode fromNode = nodes.get(fromID);
    
    StringBuffer anchorFrom = new StringBuffer();
    StringBuffer anchorTo = new StringBuffer();
    int fy = fromNode.getY();
    int ty = toNode.getY();
    int fx = fromNode.getX();
    int tx = toNode.getX();
    // The vertical difference decides first, and left/right placement is only consulted when both
    // y values are equal. Example: from (1,3) to (2,1) gives fy > ty, so the target anchor is
    // TopCenter and the source anchor BottomCenter. When both coordinates match, both anchors stay
    // empty strings.
    boolean isFAbove = fy > ty;
    boolean isFBeneath = fy < ty;
    boolean isFLeft = fx < tx;
    boolean isFRight = fx > tx;
    boolean isFSameRow = fy == ty;
    boolean isFSameColumn = fx == tx;
    if (isFAbove) {
      anchorTo.append("TopCenter");
      anchorFrom.append("BottomCenter");
    } else if (isFBeneath) {
      anchorTo.append("BottomCenter");
      anchorFrom.append("TopCenter");
    } else if (isFSameRow) {
      if (isFLeft) {
        anchorTo.append("RightMiddle");
        anchorFrom.append("LeftMiddle");
      }
      else if (isFRight) {
        anchorTo.append("LeftMiddle");
        anchorFrom.append("RightMiddle");
      }
    } else if (isFSameColumn) {
      if (isFLeft) {
        anchorTo.append("LeftMiddle");
        anchorFrom.append("RightMiddle");
      } else if (isFRight) {
        anchorTo.append("RightMiddle");
        anchorFrom.append("LeftMiddle");
      }
    }
    // The label link carries the connection's ID so the tooltip call appended below can select it
    // with '#' plus the id.
    String labelHTML = "<a id='" + node.getID() + "' title='testtooltip'>" + label + "</a>";
    // The anchors array lists the target anchor first, then the source anchor.
    String s = "jsPlumb.connect({ source:'" + fromID + "', target:'" + toID + "', paintStyle:{ lineWidth:2, strokeStyle:'" + evalLineColor() + "' },anchors:[\"" + anchorTo + "\", \"" + anchorFrom + "\"],overlays:[ \"Arrow\"], label:\"" + labelHTML + "\"}) ;";
    s = s + "jsPlumb.draggable('" + fromID + "');";
    s = s + "$(function() {$('#" + id + "').tooltip();})";
    return s;
  }
  
  /**
   * Every connection gets this fixed stroke colour.
   */
  private String evalLineColor() {
    return "green";
  }
}
