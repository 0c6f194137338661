/*
 * Builds a div container whose start and end tag names are both "div", with accessors for its
 * align attribute. flatCopy gives a new div that carries this element's own state but none of its
 * child widgets.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

/**
 * A simple container widget. Just groups other widgets. 
 * <pre>
 * <code>&lt;div&gt;some contents&lt;/div&gt;</code>
 * </pre>
 */
public class HtmlDiv extends HtmlUnrestrictedContainerWidget {
	/**
	 * Constructs a div.
	 * @param objParent parent widget
	 * @throws InvalidParentWidgetException by super
	 * @throws InvalidChildWidgetException by super
	 */
	public HtmlDiv(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
		super(objParent);
		m_sStartTag = "div";
		m_sEndTag = "div";
	}

        /**
         * This constructor has no parent argument, so the div starts detached. It sets the same
         * tag names as the other constructor.
         */
        public HtmlDiv() throws InvalidParentWidgetException, InvalidChildWidgetException {
		m_sStartTag = "div";
		m_sEndTag = "div";
	}

	public String getAlign() {
		return getAttribute("align");
	}

	public void setAlign(String sAlign) {
		super.setAttribute("align", sAlign);
	}

    public HtmlDiv flatCopy() {
        HtmlDiv copy = new HtmlDiv();
        if(m_alControlNames != null) {
            // The cast assumes the control-name list is a GapList. copy() gives the new div its
            // own list rather than a shared one.
            copy.m_alControlNames = ((GapList) m_alControlNames).copy();
        }
        copy.m_bAutoEscape = m_bAutoEscape;
        copy.m_bDestroyed = m_bDestroyed;
        copy.m_bVisible = m_bVisible;
        copy.m_hmAttributes = ArrayUtil.copy(m_hmAttributes);
        // The parent reference is assigned directly to the field instead of going through the
        // parent-taking constructor. The tag, quote and text strings and the flags are also
        // assigned as they are, while the attribute and style arrays go through ArrayUtil.copy.
        copy.m_objParentWidget = m_objParentWidget;
        copy.m_sEndTag = m_sEndTag;
        copy.m_sQuoteType = m_sQuoteType;
        copy.m_sStartTag = m_sStartTag;
        copy.m_sText = m_sText;
        copy.styleAttributes = ArrayUtil.copy(styleAttributes);
        return copy;
    }
}
