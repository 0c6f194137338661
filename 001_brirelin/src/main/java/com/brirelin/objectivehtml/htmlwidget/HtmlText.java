package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * Holds a value of a plain text.
 */
public class HtmlText extends HtmlWidget 
{
	/**
	 * Holds the text value.
	 */
	private String m_sText;

	/**
	 * Default constructor, which assigns the parent of the 
	 * <code>HtmlText</code> object.
	 *
	 * @param objParent
	 *            Used to assign the parent of the <code>HtmlText</code>
	 *            object.
	 * @throws InvalidParentWidgetException
	 *             If the parent widget specified is of invalid type.
	 */
    public HtmlText(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException 
    {
        super(objParent);

        // Escaping is on by default, and the text starts empty rather than null.
        m_bAutoEscape = true;
        m_sText = "";
    }	


    /**
     * Sets the visibility for this <code>HtmlText</code> object.
     *
     * @param bVisible
     *            A value of <code>true</code> indicates that the
     *            <code>HtmlWidget</code> object will be visible, while
     *          <code>false</code> indicates otherwise.
     * @return This object.
     */
    @Override
    public HtmlWidget setVisible(boolean bVisible) {       
        super.setVisible(bVisible);
        return this;
    }
	
	/**
	 * Sets the value of this <code>HtmlText</code> object.
	 *
	 * @param sText
	 *            A <code>String</code> object containing the text
	 *            associated to this object.
	 */
  @Override
  public HtmlText setText(String sText) 
	{
		// null is stored as given. With escaping off, println then writes the characters "null".
		m_sText = sText;
    return this;
	}

 
	/**
	 * Returns the value for this <code>HtmlText</code> object.
	 *
	 * @return A <code>String</code> object containing the text associated
	 *         to this object.
	 */
    @Override
    public String getText()
	{
		return m_sText;
	}

	/**
	 * Destroys this element by delegating to the superclass.
	 */
	@Override
	public void destroy()
	{
        super.destroy();
	}


	/**
	 * Writes the text to an <code>PrintWriter</code> object, unless the filter excludes this element.
	 * @param objWriter The <code>PrintWriter</code> writer object to be used to write the ouput to.
	 * @param nOutputType The type of output the page should be (see <code>HtmlWidget</code>
	 * @throws java.io.IOException If during the write operation and I/O error occurs.
	 */
	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException
	{
    // The filter can skip this text entirely. The JSP overload has no filter and always writes.
    if(filter!= null && filter.filterElement(this)) return;
                
		// Text is written with println, so a line separator follows every text node.
		if (this.isAutoEscape())
  		objWriter.println(HtmlUtils.htmlSpecialChars(this.getText()));
		else
  		objWriter.println(this.getText());
	}

    @Override
    public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
		if (this.isAutoEscape())
  		objWriter.println(HtmlUtils.htmlSpecialChars(this.getText()));
		else
  		objWriter.println(this.getText());
    }

    @Override
    public boolean isInputElement() {
        // Plain text is never treated as a form input.
        return false;
    }
}
