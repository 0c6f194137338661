package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * An inline container widget. Just groups other widgets or holds a text.
 * <pre>
 * <code>&lt;span&gt;some contents&lt;/span&gt;</code>
 * </pre>
 */
public class HtmlSpan extends HtmlUnrestrictedContainerWidget {

	/**
	 * Creates a span with no parent.
	 */
	public HtmlSpan() {
		m_sStartTag = SPAN_TAG;
		m_sEndTag = SPAN_TAG;
	}

	/**
	 * Constructs a span.
	 * @param objParent parent widget
	 * @throws InvalidParentWidgetException by super
	 * @throws InvalidChildWidgetException by super
	 */
	public HtmlSpan(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = SPAN_TAG;
		m_sEndTag = SPAN_TAG;
	}
}
