/*
 * Visualizer factory installed by APIDemoServlet: multiline string fields keep the inherited view,
 * while single-line string fields get a MyOwnTextareaVisualizer bound to the field's type and its
 * context.
 */
package com.brirelin.example.plugins;

import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.HTMLFactory;

public class OwnHTMLVisualizerFactory extends HTMLFactory {

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.HTMLFactory#createMultilineStringView(com.brirelin.core.type.SimpleType, com.brirelin.core.type.Type)
     */
    protected Visualizer createMultilineStringView(SimpleType type, Type context) {
    	// sample code
        return super.createMultilineStringView(type, context);
    }

    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.HTMLFactory#createStringView(com.brirelin.core.type.SimpleType, com.brirelin.core.type.Type)
     */
    protected Visualizer createStringView(SimpleType type, Type context) {
    	// sample code
        Visualizer vis = new MyOwnTextareaVisualizer();
        // The constructor takes no arguments, so the type and its context are attached here,
        // before the caller gets the visualizer.
        vis.setModel(type);
        vis.setContext(context);
        return vis;
        
    }


}
