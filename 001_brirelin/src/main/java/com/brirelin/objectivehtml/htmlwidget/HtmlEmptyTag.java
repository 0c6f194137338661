/*
 * Renders a container whose end tag is the same name as its start tag, for elements like script or
 * style. The print methods set m_sEndTag just before delegating to the superclass, while
 * genStartTag and genEndTag are overridden to return null. The inherited HtmlElement print helpers
 * skip a null tag.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * A simple container widget for tags with an empty block between open and close tag (like script or style).
 */
public class HtmlEmptyTag
extends HtmlUnrestrictedContainerWidget
{

    /**
     * Array with the attributes that must be escaped.
     */
    private static final String[] ESCAPED_TAG_ATTRIBUTES =  {"title"};

    public HtmlEmptyTag(HtmlContainerWidget parent) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(parent);
    }

    /**
     * The child is added only after the superclass constructor has attached this tag to its
     * parent.
     */
    public HtmlEmptyTag(HtmlContainerWidget parent, HtmlWidget childWidget) throws InvalidParentWidgetException, InvalidChildWidgetException {
        super(parent);
        addHtmlWidget(childWidget);
    }

    @Override
    public String getTagName() {
        return m_sStartTag;
    }

    @Override
    protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
        return null;
    }

    @Override
    protected String genEndTag(int nOutputType) {
        return null;
    }

    /**
     * Uses the start tag as end tag before printing.
     */
    @Override
    public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {
        // The end tag is recopied from the start tag on every print, so a tag name set after
        // construction is still closed with the matching name.
        m_sEndTag = m_sStartTag;
        super.printHtml(objWriter, nOutputType, filter);
    }


    @Override
    public void printHtml(JspWriter objWriter, int nContentType) throws IOException {
        // On the JSP path the end tag is set only when a child list exists and it has children or
        // text. In every other case, including a null child list, the end tag is blanked.
        if(m_alChildrenWidgets != null && (!m_alChildrenWidgets.isEmpty() || getText() != null)) {
            m_sEndTag = m_sStartTag;
        } else {
            m_sEndTag = "";
        }
        super.printHtml(objWriter, nContentType);
    }

    @Override
    public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget)
            throws NotEqualsHtmlFormException, InvalidChildWidgetException {
        // Appending is routed to addHtmlWidget, and that call's result is returned unchanged.
        return addHtmlWidget(objHtmlWidget);
    }
    
}
