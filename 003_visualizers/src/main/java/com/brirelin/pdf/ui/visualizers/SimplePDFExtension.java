package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;

/**
 * Extension hook that supplies a custom PDF visualizer for a model type.
 */
public interface SimplePDFExtension {
    
    /**
     * Implement this method to return a Visualizer for the specified argument.
     * @param model the model for which a visualizer is requested by the rendering module
     * @return a visualizer for the model
     */
    public Visualizer getPDFVisualizer(final Type model);

}
