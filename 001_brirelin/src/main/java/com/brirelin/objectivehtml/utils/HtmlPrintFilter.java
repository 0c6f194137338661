package com.brirelin.objectivehtml.utils;

import com.brirelin.objectivehtml.htmlwidget.HtmlElement;

/**
 * Decides what is left out when widgets print their HTML. The filter is passed down the widget
 * tree, so every element and attribute is checked on its own.
 */
public interface HtmlPrintFilter {

    /**
     * @param sName name of the attribute
     * @param sValue value of the attribute, null for a boolean attribute
     * @return true if the attribute is to be left out
     */
    boolean filterAttributes(String sName, String sValue);

    /**
     * @param objElement the element about to be printed
     * @return true if the element, together with its children, is to be left out
     */
    boolean filterElement(HtmlElement objElement);
}
