/*
 * Builds a two-node graph with one connection and checks that the Springy generator's script
 * selects the container by its id and escapes the apostrophe of the label inside a single-quoted
 * JavaScript string.
 */
package com.brirelin.objectivehtml.htmlwidget.graph;

import static org.junit.Assert.assertTrue;

import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;

import org.junit.Test;

/**
 * L1: the Springy script of a graph draws into its container and keeps its labels whole.
 */
public class HTMLGraphTest {

    @Test
    public void springyScript() throws Exception {
        HTMLGraph graph = new HTMLGraph(new HtmlDiv(), false);
        graph.setID("order-graph");
        graph.setGraph(new Graph());
        graph.setSciptGenerator(new GraphScriptGeneratorSpringy());
        graph.createHTMLNode("a", 0, 0);
        graph.createHTMLNode("b", 1, 0);
        // The connection goes straight into the graph's map, keyed by its id.
        graph.getGraph().getConnections().put("c", new GraphConnectNode("c", "a", "b", "Bob's"));
        String script = graph.createConnectionScript().toString();
        assertTrue(script, script.contains("$('#order-graph').springy("));
        // The Java literal stands for a backslash before the apostrophe in the script.
        assertTrue(script, script.contains("label: 'Bob\\'s'"));
    }
}
