/*
 * Lays out the child types of a parent visualizer as Bootstrap form markup. Each child gets its
 * own div in the container, holding an optional label div and an editor div built from the child's
 * visualizer. Each HTML visualizer created is stored in the caller's map under the type name.
 * Simple-type views get the col-sm-3 and col-sm-9 column classes, and groups whose type style is
 * invisible are hidden.
 */
package com.brirelin.html.visualizers.layout;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.html.visualizers.AbstractView;
import com.brirelin.html.visualizers.HTMLVisualizer;
import com.brirelin.html.visualizers.SimpleTypeView;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;
import java.util.Map;

public class BootstrapLayout {

	/**
	 * Only a composite parent model makes the container form-horizontal with role=form. Children
	 * are handled in list order.
	 */
	public static void defaultAppendVisualizers(HTMLVisualizer parentVisualizer, List<Type> list, HtmlContainerWidget containerContent, Map<String, Visualizer> visualizers) {
		Type model = parentVisualizer.getModel();
		if (model.isComposite()) {
			AbstractView.appendClassAttribute(containerContent, "form-horizontal");
			containerContent.setAttribute("role","form");
		}

		for (int i = 0; i < list.size(); i++) {
			Type type = list.get(i);

			// A group div is created for every child, even when no visualizer results. Only
			// composite children get the form-group class.
			HtmlDiv formGroup = new HtmlDiv(containerContent);
			if (type.isComposite()) {
				formGroup.setClassAttribute("form-group");
			}
			HTMLVisualizer itemVisualizer = appendVisualizer(parentVisualizer, type, formGroup);
			if (itemVisualizer != null) {
				// Keyed by type name, so children sharing a name leave only the last visualizer in
				// the map.
				visualizers.put(type.getName(), itemVisualizer);
			}
		}
	}

	private static HTMLVisualizer appendVisualizer(HTMLVisualizer parentVisualizer, Type type, HtmlContainerWidget formGroup) {
		HTMLVisualizer visualizer = null;

		// The parent is passed to the factory along with its context.
		Visualizer tempVisualizer = TypeVisualizerFactory.getInstance().getVisualizer(type, parentVisualizer.getContext(), parentVisualizer);
		if (tempVisualizer instanceof HTMLVisualizer) {
			visualizer = (HTMLVisualizer) tempVisualizer;
			HtmlWidget htmlEditorComponent = null;
			boolean isSimple = false;
			// Simple views contribute only their editor widget; other visualizers contribute their
			// whole HTML component.
			if (visualizer instanceof SimpleTypeView) {
				htmlEditorComponent = ((SimpleTypeView) visualizer).getHtmlEditorComponent();
				isSimple = true;
			} else {
				htmlEditorComponent = visualizer.getHTMLComponent();
			}

			// Links the label's for attribute to the editor div's id: a component ID "x1" gives
			// "BS_x1".
			String groupID = "BS_" + htmlEditorComponent.getID();

			// The label div is built only when the visualizer supplies a label cell.
			if (visualizer.getLabelTableCell() != null) {

				// build label
				HtmlContainerWidget htmlLabelComponent = new HtmlDiv(formGroup);
				htmlLabelComponent.setAttribute("for", groupID);
				if (isSimple) {
					AbstractView.appendClassAttribute(htmlLabelComponent, new String[]{"col-sm-3", "control-label"});
				}
				htmlLabelComponent.appendChild(visualizer.getLabelTableCell());
			}

			// build editor
			HtmlDiv divContainer = new HtmlDiv(formGroup);
			divContainer.setID(groupID);
			if (isSimple) {
				AbstractView.appendClassAttribute(divContainer, "col-sm-9");
			}
			divContainer.appendChild(htmlEditorComponent);
		} else {
			// A non-HTML visualizer is logged only when warnings are enabled, and null is returned
			// so the caller skips the map entry.
			if (LogRegistry.getInstance().logWarnings())  {
				LogRegistry.getInstance().warn(BootstrapLayout.class, "Unable to create HTML Visualizer for type: " + type.getPrefixedXPathLocation());
				LogRegistry.getInstance().warn(BootstrapLayout.class, "--> must implement interface (HTMLVisualizer).");
			}
			visualizer = null;
		}

		// set invisible
		if ((formGroup != null) && !type.getStyle(parentVisualizer.getContext()).isVisible()) {
			AbstractView.toggleVisibility(formGroup, false);
		}
		
		return visualizer;
	}
}
