package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

/**
 * <p>
 * HTMLVisualizer can be created by the HTMLFactory.
 * Defines the required methods for exchanging the data between Model and View underneath the HTML layer.
 * </p>
 * 
 */
public interface HTMLVisualizer extends Visualizer
{

    /**
     * Returns the HTMLComponent. This might be used to add the Renderer as a Child to another HTMLComponent
     * 
     * @return
     * 
     */
    public HtmlContainerWidget getHTMLComponent();

    
    /**
     * The factory calls this on each HTMLVisualizer plugin it accepts. For plugins from
     * getPluginFor it is called before build().
     */
    public void setContext(Type context);

    public void collapsePanel(boolean collapse);
    public HtmlContainerWidget getLabelTableCell();
    public HtmlCollapsableDiv getBorderArea();
    public boolean isUsedInTablelayout();
    /**
     * HTMLVirtualVisualizer returns null here, so callers must accept null as well as an empty
     * list.
     */
    public List<com.brirelin.core.error.Error> validate();
    public boolean isInitialPopulated();
    public void completeView();
    public String getRenderedViewID();
    public void updateBrowserRepresentation(StringBuffer result, BrireLinPropertyChangeEvent evt);
    public boolean handleAjaxEvent(StringBuffer result, ActionPerformEvent evt);
    public void handleSerializeError(StringBuffer params,
			GenericTreeNode<Type, Type> errorNode,
			String errorClassification,
			String errorText);
    public boolean setModelValue(String aValue, EventSource ev);
    public void setRenderedComponentType(Visualizer.RenderedComponentType renderedComponentType);
    
    public Visualizer.RenderedComponentType getRenderedComponentType();
    
    public HtmlWidget getRenderedComponent();
    
    public HtmlWidget toPDF();
    
    /**
     * Declared without public, but interface methods are public anyway, so implementations must
     * declare it public.
     */
    boolean isBranchVisible();
}
