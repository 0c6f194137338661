package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * <code>HtmlTableCaption</code> represents a <code>&lt;caption&gt;</code> element in HTML.
 * This class initiates with only some default attributes. See its superclass <code>HtmlElement</code>
 * for explanation on each attributes.
 */
public class HtmlTableCaption extends HtmlElement
{
	/**
	 * Holds a reference to the parent element.
	 */
	private HtmlTable m_objParentElement;

	/**
	 * Determines whether the caption text should be HTML escaped.
	 */
	private boolean m_bAutoEscape;

	/**
	 * Holds the caption text.
	 */
	private String m_sCaptionText;

	/**
	 * Default constructor. Takes a <code>HtmlTable</code> object as the parent of this object.
	 * @param objParent The <code>HtmlTable</code> object to be used as the parent of this object.
	 * @throws InvalidParentElementException If the parent object passed in is <code>null</code>.
	 */
	protected HtmlTableCaption(HtmlTable objParent) throws InvalidParentElementException
	{
		// A caption cannot exist without a table, so a null parent is rejected before any tag or
		// text field is set.
		if (objParent == null)
			throw new InvalidParentElementException("Cannot have null object as the parent element.");

		// Default Attributes...
		this.m_sStartTag = "caption";
		// Start and end tags are both "caption", so the caption is written as a closed element
		// around its text.
		this.m_sEndTag = "caption";

		// Internal Attributes...
		this.m_objParentElement = objParent;
		this.m_sCaptionText = null;
		// Caption text starts as null, and escaping is on until setAutoEscape(false) is called;
		// the flag is passed to the shared printHtml on every output.
		this.m_bAutoEscape = true;
	}

	/**
	 * Returns the reference to the parent table for this object, if one if provided. Otherwise,
	 * returns <code>null</code> if there is no reference to the parent table.
	 * @return A <code>HtmlTable</code> object, or <code>null</code>.
	 */
	public HtmlTable getHtmlTable()
	{
		return m_objParentElement;
	}

	/**
	 * Sets whether the caption text should be HTML escaped.
	 * @param bAutoEscape <code>true</code> if the caption text should be HTML escaped; <code>false</code> otherwise.
	 */
	public void setAutoEscape(boolean bAutoEscape)
	{
		this.m_bAutoEscape = bAutoEscape;
	}

	/**
	 * Gets whether the caption text should be HTML escaped.
	 * @return <code>true</code> if the caption text should be HTML escaped; <code>false</code> otherwise.
	 */
	public boolean isAutoEscape()
	{
		return this.m_bAutoEscape;
	}

	/**
	 * Gets the caption text for this object.
	 * @return A <code>String</code> object containing the caption text associated to this object.
	 */
	public String getCaptionText()
	{
		return m_sCaptionText;
	}

	/**
	 * Sets the caption text for this object.
	 * @param sCaptionText The caption text.
	 */
	public void setCaptionText(String sCaptionText)
	{
		this.m_sCaptionText = sCaptionText;
	}

	//////////////////////////////////////////
	// Output Methods...
	//////////////////////////////////////////

	/**
	 * Writes the table caption element to a <code>PrintWriter</code> object in HTML.
	 * @param objWriter The <code>PrintWriter</code> object to write the HTML table caption to.
	 * @param nOutputType A flag indicating whether the HTML output should contain formatting and escape sequences.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
		// Both output overloads pass the current caption text and escape flag, so changes made
		// after construction show up in the next output.
		this.printHtml(objWriter, nOutputType, this.getCaptionText(), this.isAutoEscape(), filter);
	}

	/**
	 * Writes the table caption element to a <code>JspWriter</code> object of a JSP page in HTML.
	 * @param objWriter The <code>JspWriter</code> object to write the table caption to.
	 * @param nOutputType A flag indicating whether the HTML output should contain formatting and escape sequences.
	 */
	@Override
	public void printHtml(JspWriter objWriter, int nOutputType) throws IOException
	{
		this.printHtml(objWriter, nOutputType, this.getCaptionText(), this.isAutoEscape());
	}

	// disable style semantics
	@Override
	public Object[][] getStyleAttributes() {
		// Returning null disables style attribute handling for captions.
		return null;
	}
}
