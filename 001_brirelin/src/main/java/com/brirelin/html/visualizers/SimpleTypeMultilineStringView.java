/*
 * Multi-line string visualizer that swaps the string view's editor for an HTML text area. Its
 * attributes are rebuilt from the style each time enabling is handled. When the style is enabled,
 * a max length and column limit are added only if the area is editable and not read-only. When
 * disabled, the area gets a disabled class and a fixed pixel height derived from the row count.
 * populateView pushes the model value, the enabled flag and the field name into the area after the
 * parent populate.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.SimpleType;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;

public class SimpleTypeMultilineStringView extends SimpleTypeStringView {

	public SimpleTypeMultilineStringView(SimpleType model) {
		super(model);
	}

	public SimpleTypeMultilineStringView() {
	}

	@Override
	protected void createEditorComponent(HtmlContainerWidget container) {
		// The container is kept so the enabling routine can later add the textarea class to it.
		_containerWidget = container;
		_component = new HtmlTextArea(_containerWidget, getVisualizerID());
	}

	@Override
	protected void defaultBuild() {
		super.defaultBuild();
	}

	private void handleMultiLineWidgetEnabling() {

		// Only values above -1 produce a maxlength attribute.
		long maxFacetLength = getStyle().getMaxTextLength();

		if (_component != null) {
			// reset attributes
			_component.clearAttributes();
			_component.clearStyles();

			if (getStyle().isEnabled()) {
				appendClassAttribute(_containerWidget, "jax-textarea");
				if (maxFacetLength > -1 && getStyle().isEditable() && !getStyle().isReadOnly()) {
					_component.setAttribute("maxlength", String.valueOf(maxFacetLength));
				}
				// rowsize and colsize

				if (getStyle().isEditable() && !getStyle().isReadOnly()) {
					String colSize = null;
					// A positive column count turns wrapping off and records the limit in
					// xml:maxCols; zero or less leaves wrapping alone.
					if (getStyle().getMultiLineColSize() > 0) {
						colSize = String.valueOf(getStyle().getMultiLineColSize());
						_component.setAttribute("wrap", "off");
					}
					if (colSize != null) {
						_component.setAttribute("xml:maxCols", String.valueOf(colSize));
					}
				}

				((HtmlTextArea) getHtmlEditorComponent()).setRows(getDefaultRowsize());
				((HtmlTextArea) getHtmlEditorComponent()).setCols("20");

				updateComponentID();
			}
			else {
				_component.setID(getVisualizerID());
				_component.setClassAttribute("jax-textarea-disabled");
				// The height is rows times 18 pixels, so the default 3 rows give "54px". It is
				// skipped for HTML2PDF output or when there is no DOM.
				if (getDOM() == null || !getDOM().isHTML2PDF()) {
					// the fixed height is not applied for HTML2PDF output
					_component.setStyleAttribute("height", Integer.valueOf(getDefaultRowsize()).intValue() * 18 + "px");
				}
				_component.setAutoEscape(false);
			}
		}
	}

	/**
	 * Row count as a string, taken from the style's multi-line number component, or "3" when there
	 * is no style.
	 */
	private String getDefaultRowsize() {
		if (getStyle() != null) {
			return Integer.toString(getStyle().getMultiLineNumberComponent());
		}
		return "3";
	}

	@Override
	public String getText() {
		// The cast holds only after createEditorComponent has installed the text area.
		return ((HtmlTextArea) _component).getText();
	}

	@Override
	public void populateView() {
		super.populateView();
		String val = getValue();
		getHtmlEditorComponent().setText(val);
		if (getHtmlEditorComponent() instanceof HtmlTextArea) {
			((HtmlTextArea) getHtmlEditorComponent()).setEnabled(getStyle().isEnabled());
		}
		// The field name is set to the visualizer ID after the text, so the area is named the same
		// way as its ID.
		getHtmlEditorComponent().setAttribute("name", getVisualizerID());
	}

	@Override
	protected void handleViewEnabling() {
		// Routes enabling through the multi-line routine instead of the inherited one.
		handleMultiLineWidgetEnabling();
	}

	public void setRowSize(String rowsize) {
		((HtmlTextArea) _component).setRows(rowsize);
	}

	@Override
	public void setSize(String size) {
		((HtmlTextArea) _component).setCols(size);
	}
}
