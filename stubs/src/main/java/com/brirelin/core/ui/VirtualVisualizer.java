// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;
import java.util.*;

/** The view of a type that has none: shared by all such types, it holds nothing and does nothing. */
public class VirtualVisualizer implements Visualizer {
    public VirtualVisualizer() {}
    public void build() { }
    public Type getContext() { return null; }
    public Visualizer getImplementation() { return this; }
    public Type getModel() { return null; }
    public Visualizer getParentVisualizer() { return null; }
    public StyleDefinition getStyle() { return null; }
    public boolean isViewReleased() { return false; }
    public void populateModel() { }
    public void populateView() { }
    public void setContext(Type context) { }
    public void setModel(Type model) { }
}
