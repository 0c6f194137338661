/*
 * Forwards model, context, DOM, DOM handler, style, ID and border-area lookups to the
 * AbstractCompositeView given at construction, so helper classes can reach the view's state
 * without extending it. After release clears the reference, every accessor except getCompositeView
 * throws NullPointerException, and getCompositeView returns null.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;

public class AbstractViewDelegate implements CSSConstants,HTMLConstants {

    private AbstractCompositeView _view;

    public AbstractViewDelegate(AbstractCompositeView view) {
        _view = view;
    }

    public void release() {
        _view = null;
    }

    Type getModel() {
        return _view.getModel();
    }
    
    boolean isBuildCompleted() {
        return _view.isBuildCompleted();
    }

    protected Type getContext() {
        return _view.getContext();
    }
    
    protected DOMHandler getDOMHandler() {
        return _view.getDOMHandler();
    }

    protected StyleDefinition getStyle() {
        return _view.getStyle();
    }
    
    protected Document getDOM() {
        return _view.getDOM();
    }

    protected AbstractCompositeView getCompositeView() {
        return _view;
    }
    
    /**
     * Returns the view's visualizer ID.
     */
    protected  String getComponentID() {
        return _view.getVisualizerID();
    }
    /**
     * Returns the border area of the view in case one is present.
     * @return the border area
     */
    protected HtmlCollapsableDiv getBorderArea() {
        return _view.getBorderArea();
    }
}
