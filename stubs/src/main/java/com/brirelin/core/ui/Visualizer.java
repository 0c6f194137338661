// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;
import java.util.*;

public interface Visualizer {
    void build();
    Type getContext();
    Visualizer getImplementation();
    Type getModel();
    Visualizer getParentVisualizer();
    StyleDefinition getStyle();
    boolean isViewReleased();
    void populateModel();
    void populateView();
    void setContext(Type context);
    void setModel(Type model);
    public enum RenderedComponentType {
        COMPONENT, EDITOR_COMPONENT, TABLE_EDITOR_COMPONENT;
    }
}
