package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.StringUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Implements the &lt;textarea&gt; HTML element.
 */
public class HtmlTextArea extends HtmlControlWidget
{
    private static final String DISABLED_START_TAG = "div";
    private static final String DISABLED_END_TAG = "div";
  /**
	 * An internal reference to the text area value.
	 */
	private String m_sText;

	/**
	 * A flag indicating whether the widget is editable or not.
	 */
    private boolean m_bEnabled;
    
	/**
	 * Default constructor, which sets the parent of the <code>HtmlTextArea</code>
	 * object using the input parameter passed in.
	 *
	 * @param objParent
	 *            The object reference for the parent of this
	 *            <code>HtmlTextArea</code> object.
	 * @param sName
	 *            The name of the <code>HtmlTextArea</code> object.
	 * @throws InvalidControlNameException
	 *             If the name of this control widget is not valid.
	 * @throws InvalidParentWidgetException
	 *             If the parent widget specified is of invalid type.
	 */
	public HtmlTextArea(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException
	{
		super(objParent, sName, false);
        m_sStartTag = "textarea";
        m_sEndTag = "textarea";
        // A new text area starts enabled and renders as a textarea.
        m_bEnabled = true;
	}

	/**
	 * Gets the default text value for this object.
	 *
	 * @return A <code>String</code> object containing the default text
	 *         value for this object.
	 */
	@Override
	public String getText()
	{
        String text = m_sText;
        // When disabled, the text is escaped first and then each "\n" becomes "<br/>". Because of
        // this order, the inserted breaks are not escaped. Reading the text back while disabled
        // returns this converted form, not what setText stored.
        if (!m_bEnabled && text != null)
            text = StringUtil.escapeHTML(text).replace("\n", "<br/>");
		return text;
	}

	/**
	 * Sets the default text value for this object.
	 *
	 * @param sText
	 *            A <code>String</code> object containing the default text
	 *            value for this object.
	 */
  @Override
  public HtmlTextArea setText(String sText)
	{
    // The raw text is stored; conversion for the disabled state happens on each getText call.
    m_sText = sText;
    return this;
	}

	/**
	 * Returns the number of rows for this <code>HtmlTextArea</code> object.
	 *
	 * @return The number of rows in this object.
	 */
	public String getRows()
	{
		return this.getAttribute("rows");
	}

	/**
	 * Sets the number of rows for this <code>HtmlTextArea</code> object.
	 *
	 * @param sRows
	 *            The number of rows in this object.
	 */
	public void setRows(String sRows)
	{
        this.setAttribute("rows", sRows);
	}

	/**
	 * Returns the number of columns for this <code>HtmlTextArea</code>
	 * object.
	 *
	 * @return A <code>String</code> object containing the number of
	 *         columns in this object.
	 */
	public String getCols()
	{
		return this.getAttribute("cols");
	}

	/**
	 * Sets the number of columns for this <code>HtmlTextArea</code> object.
	 *
	 * @param sCols
	 *            The <code>String</code> object containing the number of
	 *            columns for this object.
	 */
	public void setCols(String sCols)
	{
    try {
        // An InvalidAttributeException here is swallowed, so setCols never passes it on; setRows
        // does not catch it.
        this.setAttribute("cols", sCols);
    } catch(InvalidAttributeException ia) {
      // Fail silently.
    }
	}

	/**
	 * Sets whether this <code>HtmlTextArea</code> object should be read
	 * only.
	 *
	 * @param bReadOnly
	 *            <code>true</code> if this object should be read only, or
	 *            <code>false</code> otherwise.
	 */
	public void setReadOnly(boolean bReadOnly)
	{
        this.setBooleanAttribute("readonly", bReadOnly);
	}

    /**
     * Sets whether the <code>HtmlTextArea</code> object should be enabled.
     * When disabled, the text is rendered inside a div element, HTML escaped,
     * with br-elements rather than newline characters.
     *
     * @param enabled
     *            <code>true</code> if this object should be enabled, or
     *            <code>false</code> otherwise.
     */
	public void setEnabled(boolean enabled) {
        m_bEnabled = enabled;
        // Only the tags change. Attributes such as rows, cols and readonly are left as they are
        // when switching between textarea and div.
        if (enabled) {
            m_sStartTag = "textarea";
            m_sEndTag = "textarea";
        }
        else {
            m_sStartTag = DISABLED_START_TAG;
            m_sEndTag = DISABLED_END_TAG;
        }
	}

	/**
	 * Gets a flag indicating whether this <code>HtmlTextArea</code> object
	 * is a read only text area.
	 *
	 * @return <code>true</code> if this object is a read only text area,
	 *         or <code>false</code> otherwise.
	 */
	public boolean isReadOnly()
	{
		return (this.getBooleanAttribute("readonly"));
	}

	/**
	 * Writes the start HTML element and the children widget to an
	 * <code>PrintWriter</code> object.
	 *
	 * @param objWriter
	 *            The <code>PrintWriter</code> writer object to be used to
	 *            write the ouput to.
	 * @param nOutputType
	 *            The type of output the page should be (see
	 *            <code>HtmlWidget</code>
	 * @throws java.io.IOException
	 *             If during the write operation and I/O error occurs.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
    // An invisible text area writes nothing. getText is read here, so a disabled area outputs the
    // escaped text with br elements.
    if (this.isVisible())
    	this.printHtml(objWriter, nOutputType, this.getText(), this.isAutoEscape(), filter);
	}

    @Override
    public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
    if (this.isVisible())
    	this.printHtml(objWriter, nOutputType, this.getText(), this.isAutoEscape());
    }

}
