/*
 * Supplies an HTML-side virtual visualizer in which each method declared here gives a fixed
 * answer. Component, widget, label cell, border area, view ID, rendered type and validation
 * results come back as null, the event and value handlers report false, and setters and view
 * actions do nothing. Only isBranchVisible and isInitialPopulated report true. No state is
 * declared here, so one instance can serve any number of callers.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.IVirtualVisualizer;
import com.brirelin.core.ui.VirtualVisualizer;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.Vector;

/**
 * <p>
 * HTML Implementation of a virtual Visualizer
 * </p>
 * 
 */
public class HTMLVirtualVisualizer extends VirtualVisualizer implements HTMLVisualizer, IVirtualVisualizer {

	@Override
	public HtmlContainerWidget getHTMLComponent() {
		return null;
	}

	@Override
	public boolean isUsedInTablelayout() {
		return false;
	}

	@Override
	public void completeView() {
		
	}

	@Override
	public void updateBrowserRepresentation(StringBuffer result,
			BrireLinPropertyChangeEvent evt) {
		
	}

	@Override
	public boolean handleAjaxEvent(StringBuffer result,
			ActionPerformEvent evt) {
		// Reports false for every event and writes nothing to result.
		return false;
	}

	@Override
	public void handleSerializeError(StringBuffer params, GenericTreeNode<Type, Type> errorNode,
			String errorClassification, String errorText) {
		
	}

	@Override
	public boolean setModelValue(String value, EventSource eventSource) {
		return false;
	}

	@Override
	public HtmlWidget toPDF() {
		return null;
	}

	@Override
	public void collapsePanel(boolean collapse) {
		
	}

	@Override
	public HtmlContainerWidget getLabelTableCell() {
		return null;
	}

	@Override
	public String getRenderedViewID() {
		return null;
	}

	@Override
	public Vector validate() {
		// Returns null rather than an empty list, so callers iterating validation results must
		// check for null first.
		return null;
	}

	@Override
	public void setRenderedComponentType(Visualizer.RenderedComponentType renderedComponentType) {
		
	}

	@Override
	public Visualizer.RenderedComponentType getRenderedComponentType() {
		return null;
	}

	public boolean isBranchVisible() {
		return true;
	}

	@Override
	public HtmlWidget getRenderedComponent() {
		return null;
	}

	@Override
	public HtmlCollapsableDiv getBorderArea() {
		return null;
	}

	@Override
	public boolean isInitialPopulated() {
		return true;
	}

	/**
	 * The parent is never stored: setParent ignores its argument and getParent always returns
	 * null.
	 */
	public HTMLVisualizer getParent() {
		return null;
	}

	public void setParent(HTMLVisualizer parent) {
		
	}

}
