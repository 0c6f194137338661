package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * <p>Corresponds to the &lt;label&gt; HTML object.</p>
 *
 */
public class HtmlLabel extends HtmlTag {

    /**
     * Constructs an HTML label object inside the passed in parent.
     *
     * @param objParent the parent widget for the label.
     */
    public HtmlLabel(HtmlContainerWidget objParent)
        throws InvalidParentWidgetException, InvalidChildWidgetException {
        // The tag name is fixed to "label", and the parent is passed straight through.
        super(objParent, "label");
    }
}
