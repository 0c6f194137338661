/*
 * Renders a graph as an HTML div. It optionally creates one absolutely positioned child div per
 * node, records each node in the attached Graph, and produces a script element whose text comes
 * from a pluggable GraphScriptGenerator. setGraph must be called before createHTMLNode or either
 * script method, because both read the Graph's node and connection maps. The generator defaults
 * lazily to the jsPlumb one, and the script targets the ID set with setGraphContainerID or else
 * this div's own ID. createLegend adds a collapsible colour key.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlList;
import com.brirelin.objectivehtml.htmlwidget.HtmlListItem;
import com.brirelin.objectivehtml.htmlwidget.HtmlScript;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;

import java.util.Iterator;
import java.util.Map;

public class HTMLGraph
  extends HtmlDiv
{
  private GraphScriptGenerator _scGen = null;
  private boolean _buildNodeHTML = true;
  private String _graphContainerID = null;
  private Graph _graph;
  
  /**
   * Only this constructor sets the absolute 1024 by 768 layout; the other one leaves styles to the
   * caller.
   */
  public HTMLGraph(HtmlContainerWidget objParent)
  {
    super(objParent);
    setStyleAttribute("position", "absolute");
    setStyleAttribute("width", "1024");
    setStyleAttribute("height", "768");
  }
  
  public HTMLGraph(HtmlContainerWidget objParent, boolean buildNodeHTML)
  {
    super(objParent);
    _buildNodeHTML = buildNodeHTML;
  }
  
  /**
   * Only constructs the node; createHTMLNode is what stores it in the graph.
   */
  public GraphNode addNode(String id, int x, int y)
  {
    GraphNode node = new GraphNode(id, x, y);
    return node;
  }
  
  /**
   * x and y are grid cells spaced 300 pixels apart, so x=2, y=1 places the div at left 600px, top
   * 300px. When node HTML is disabled the method returns null but still registers the node. An
   * existing node with the same id is replaced in the map.
   */
  public HtmlDiv createHTMLNode(String id, int x, int y)
  {
    HtmlDiv node = null;
    if (_buildNodeHTML) {
      node = new HtmlDiv(this);
      node.setStyleAttribute("top", y * 300 + "px");
      node.setStyleAttribute("left", x * 300 + "px");
      node.setClassAttribute("component window");
      node.setStyleAttribute("position", "absolute");
      node.setID(id);
    }
    _graph.getNodes().put(id, addNode(id, x, y));
    return node;
  }
  
  public void setGraphContainerID(String id) {
    _graphContainerID = id;
  }
  
  /**
   * Produces the same generator output as createConnectionScript. Call it after all nodes and
   * connections are in the graph, because the text is fixed when it is generated.
   */
  public HtmlScript createNodeScript()
  {
    HtmlScript script = new HtmlScript(this, "text/javascript");
    script.setText(getSciptGenerator().createConnectionScript(_graphContainerID != null ? _graphContainerID : getID(), _graph.getNodes(), _graph.getConnections()).toString());
    return script;
  }
  
  public HtmlScript createConnectionScript()
  {
    HtmlScript script = new HtmlScript(this, "text/javascript");
    script.setText(getSciptGenerator().createConnectionScript(_graphContainerID != null ? _graphContainerID : getID(), _graph.getNodes(), _graph.getConnections()).toString());
    return script;
  }
  
  public GraphScriptGenerator getSciptGenerator()
  {
    if (_scGen == null) {
      _scGen = new GraphScriptGeneratorJPlumb();
    }
    return _scGen;
  }
  
  public void setSciptGenerator(GraphScriptGenerator scGen) {
    _scGen = scGen;
  }
  
  public void setGraph(Graph graph) {
    _graph = graph;
  }
  
  public Graph getGraph() {
    return _graph;
  }
  
  /**
   * Each transColor entry maps a key to a colour string. The item text is the label stored under
   * the same key in transLabels, or the colour itself when no label exists. Items follow
   * transColor's iteration order.
   */
  public void createLegend(Map transColor, Map transLabels)
  {
    HtmlCollapsableDiv colDiv = new HtmlCollapsableDiv(this);
    colDiv.setLegendTitle("Legend:");
    HtmlList legendList = new HtmlList((HtmlContainerWidget) colDiv.getContentDiv());
    Iterator<Map.Entry<Object, String>> nodesIt = transColor.entrySet().iterator();
    while (nodesIt.hasNext()) {
      Map.Entry<Object, String> entry = nodesIt.next();
      Object aKey = entry.getKey();
      String aColor = entry.getValue();
      Object label = transLabels.get(aKey);
      HtmlListItem li = new HtmlListItem(legendList);
      HtmlTag fontTag = new HtmlTag(li, "font");
      fontTag.setAttribute("color", aColor);
      fontTag.setText(label != null ? label.toString() : aColor);
    }
  }
}
