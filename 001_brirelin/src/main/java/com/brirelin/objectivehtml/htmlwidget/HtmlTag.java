package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * <code>HtmlTag</code> represents an HTML UnrestrictedContainerWidget. The class is needed a fallback
 * in case JAX encounters an HTML tag that isn't yet supported. 
 */
public class HtmlTag extends HtmlUnrestrictedContainerWidget
{
    private static final String[] ESCAPED_TAG_ATTRIBUTES = new String[] { "title" };
    
	public HtmlTag(HtmlContainerWidget objParent, String sTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent);
        // A null tag name becomes the empty string. Tag names are not checked in any other way.
        if (sTagName == null)
            sTagName = "";
		m_sStartTag = sTagName;
		m_sEndTag = sTagName;
	}

    /**
     * This constructor allows creating an <code>HtmlTag</code> object
     * not attached to any parent. This maybe useful for serializing
     * the object back to HTML.
     */
	public HtmlTag(String sTagName) throws InvalidParentWidgetException, InvalidChildWidgetException
	{
		if (sTagName == null)
			sTagName = "";

		m_sStartTag = sTagName;
		m_sEndTag = sTagName;
	}
    
    /**
     * The start tag is returned because the JSP output path may blank the end tag.
     */
    @Override
    public String getTagName() {
        return m_sStartTag;
    }
    
	//////////////////////////////////////////
	// Overidden Methods...
	//////////////////////////////////////////

    @Override
    protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
        // ESCAPED_TAG_ATTRIBUTES is passed, so "title" is the attribute named for escaping when
        // the start tag is built.
        return genStartTag(nOutputType, ESCAPED_TAG_ATTRIBUTES, true, filter);
    }

	//////////////////////////////////////////
	// Output Methods...
	//////////////////////////////////////////

	/**
	 * Writes the tag start and end elements to a <code>PrintWriter</code> object in HTML.
	 *
	 * @param objWriter
	 *            The <code>PrintWriter</code> object to write the HTML tag to.
	 * @param nOutputType
	 *            A flag indicating whether the HTML output should contain formatting and escape
	 *            sequences.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
		// Restores the end tag, which the JSP printHtml may have blanked, so PrintWriter output
		// always closes the element.
		m_sEndTag = m_sStartTag;
		super.printHtml(objWriter, nOutputType, filter);
	}

	/**
	 * Writes the tag start and end elements to a <code>JspWriter</code> object of a JSP page in HTML.
	 * The end tag is omitted when the tag has neither children nor text.
	 *
	 * @param objWriter
	 *            The <code>JspWriter</code> object to write the HTML tag to.
	 * @param nOutputType
	 *            A flag indicating whether the HTML output should contain formatting and escape
	 *            sequences.
	 */
	@Override
	public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
	{
        // With no child list, or an empty one and null text, the end tag is blanked and only the
        // start tag is written.
        if (m_alChildrenWidgets == null || (m_alChildrenWidgets.isEmpty() && getText() == null))
            m_sEndTag = "";
        else
    		m_sEndTag = m_sStartTag;
		super.printHtml(objWriter, nOutputType);
	}
}
