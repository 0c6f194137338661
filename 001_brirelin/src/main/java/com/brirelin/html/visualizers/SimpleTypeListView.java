/*
 * Renders a list-typed model as an HTML visualizer on top of the group-list view. Most error,
 * label-visibility, required and sizing hooks are empty. Label text and tooltip come from the
 * style of the list's editing type, not from the list itself. When that style supplies an href,
 * the label becomes a link instead of a plain label. A static helper applies a JSON array of
 * browser values to a simple-type list, adding or removing entries depending on a flag carried by
 * the event source.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.SimpleTypeList;
import com.brirelin.core.util.StringUtil;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlLabel;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;

import org.json.JSONArray;

public class SimpleTypeListView extends SimpleGroupListView {

	/**
	 * Attribute name read from the event source in setSTLModelValue; a true value switches the
	 * helper from removing values to adding them.
	 */
	public static final String IS_ADDING_EVENT = "isAdding";
	
	public SimpleTypeListView(ListType model) {
		super(model);
	}

	@Override
	public HtmlContainerWidget getHtmlLabel() {
		return null;
	}

	@Override
	public void markError() {
	}

	@Override
	public void populateModel() {
	}

	@Override
	public void release() {
		super.release();
	}

	@Override
	public void removeLabel() {
	}

	@Override
	protected void defaultBuild() {
		super.defaultBuild();
		// The class is applied after the parent build so list visualizers get their own style hook
		// on top of the group-list defaults.
		applyDefaultStyleClass("jax-simplelist-visualizer");
	}

	@Override
	public void resetError() {
	}

	@Override
	public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
		super.updateBrowserRepresentation(response, event);
	}

	@Override
	public void setLabelColor(Color color) {
	}

	@Override
	public void setRequired(boolean required) {

	}

	@Override
	public void setSize(String size) {

	}

	@Override
	public void setVisible(boolean visible) {
		show(visible);
	}
	
	public void show(boolean show){
		// When there is no visualizer area, showing or hiding does nothing.
		if(getVisualizerAreaT() != null){
			getVisualizerAreaT().setVisible(show);
		}
	}

	@Override
	public void showLabel(boolean show) {
	}

	@Override
	protected HtmlWidget createLabel(HtmlContainerWidget container) {
		// set the label width and style class
		if (container instanceof HtmlTableCell) {
			// Width and the label class are set only when the container is a table cell and a
			// label width is configured; otherwise the container is left unstyled.
			String labelWidth = getLabelWidth();
			if (labelWidth != null) {
				container.setStyleAttribute("width", getLabelWidth());
				container.setClassAttribute("jax-simple-label");
			}
		}

		// With an href in the style, the label is an anchor that opens in a new browser window or
		// tab and carries the same text and tooltip as the plain label.
		String href = getStyle().getLeafLabelHRef();
		if (href != null) {
			HtmlTag link = new HtmlTag(container, "a");
			link.setAttribute("href", href);
			link.setAttribute("target", "_blank");
			link.setAttribute("title", getToolTipText());
			link.setText(getLabel());
			setHtmlLabel(link);
			return getHtmlLabel();
		}
		else {

			// Standard label
			HtmlLabel label = new HtmlLabel(container);
			label.setText(getLabel());
			label.setAttribute("title", getToolTipText());

			setHtmlLabel(label);
			return getHtmlLabel();
		}
	}

	@Override
	public String getToolTipText() {
		String result = null;
		// An empty tooltip counts as unset and falls back to the label text, which can itself be
		// null.
		String toolTip = ((ListType) getModel()).getEditingType().getStyle().getLabelToolTip();
		String labelText = getLabel();
		if (toolTip != null && toolTip.length() > 0) {
			result = toolTip;
		}
		else {
			// If no tooltip is set, use label as tooltip
			result = labelText;
		}
		return result;
	}

	@Override
	public String getLabel() {
		String result;

		// Taken from the editing type's style, so every list of the same element type shows the
		// same label.
		result = ((ListType) getModel()).getEditingType().getStyle().getLabelText();
		return result;
	}

	@Override
	public String getCSSClass() {
		return "jax-stl-table";
	}

	/**
	 * If the "isAdding" attribute of evtSrc is true, the given values are added to the model, otherwise the matching
	 * list values are removed from the model. A null value removes all entries.
	 * 
	 * @param value
	 *            JSON array of the selected list values.
	 * @param evtSrc
	 * @param stl
	 * @return always true
	 */
	public static boolean setSTLModelValue(String value, EventSource evtSrc, SimpleTypeList stl) {
		// A null value clears the whole list. A non-null value must parse as a JSON array, or the
		// JSONArray constructor throws. With ["a","b"] and adding true, two children are appended
		// with values "a" and "b". With adding false, removeChildByValue runs for "a" and then
		// "b".
		if (value != null) {
			boolean isAdd = StringUtil.isTrue((Object) evtSrc.getAttr(IS_ADDING_EVENT));
			JSONArray vals = new JSONArray(value);
			for (int v = 0; v < vals.length(); v++) {
				SimpleType newType = null;
				if (isAdd) {
					newType = (SimpleType) stl.addNewChild();
					// Each element is stored through toString, so a JSON number 5 becomes the
					// value "5".
					newType.setValue(vals.get(v).toString());
				}
				else {
					stl.removeChildByValue(vals.get(v).toString());
				}
			}
		}
		else {
			stl.removeAll();
		}
		return true;
	}
}
