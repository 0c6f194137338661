package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.io.LFPrintWriter;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidQuoteTypeException;
import com.brirelin.objectivehtml.oms.OMSObject;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

/**
 * Class of all HTML elements (tags).<br>
 * It provides methods to accept/set the following:<br>
 * 1. Attributes with their values<br>
 * 2. Start/End tags of the data<br>
 * For creating new HTML elements, create extensions/subclasses of this class.<br>
 * You can pass this to the elements constructor or a new element to add
 * attributes to this element.
 */
public abstract class HtmlElement
    extends OMSObject
{

	/**
     * Start Tag of the element.<br>
     * E.g. "&lt;img"
     */
    protected String m_sStartTag = "";

    /**
     * Element's end tag at print time.<br>
     * E.g. "&lt;/img&gt;"
     */
    protected String m_sEndTag = "";

    /**
     * Element's attribute and its value.<br>
     * Attribute is stored as key while value of the attribute is stored as a value.
     * E.g. "&lt;IMG SRC="filename" height="100"&gt;<br>
     * Here the key is "src" and its corresponding value is "filename".
     */
    protected Object[][] m_hmAttributes = new Object[0][0];

    /**
     * Determines which quote type to use when generating HTML output.
     */
    protected String m_sQuoteType = "\"";

    /**
     * Suppress attributes that have an empty value/attribute pair.
     */
    public final static String SUPPRESS_EMPTY_ATTR_VALUE = "";


	/**
	 * Set the quote type to be used in output generation.
	 * @param sQuoteType Allowed quote types: {@code '}, {@code "} or null
	 */
	public void setQuoteType(String sQuoteType)
		throws InvalidQuoteTypeException
	{
		// Only a single quote, a double quote, an empty string or null is accepted.
		if (sQuoteType != null && !sQuoteType.equals("'") &&  !sQuoteType.equals("\"") &&
			sQuoteType.length() > 0)
		{
			throw new InvalidQuoteTypeException("The specified quote type was invalid, " +
				"the only valid types are \", ' or a null string.");
		}
		// Null is stored as an empty string, so attribute values are written unquoted unless
		// output type 1 forces double quotes.
		if (sQuoteType == null)
			sQuoteType = "";
		m_sQuoteType = sQuoteType;
	}

	/**
	 * Returns the currently set quote type.
	 */
	public String getQuoteType() {
		return m_sQuoteType;
	}

	protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
		return genStartTag(nOutputType, null, false, filter);
	}

    /**
     * Get the part of the complete tag that identifies the element start tag of the element.
     * <br>For e.g. - &lt;form (for form element) or &lt;img (for image element)
     * @param nOutputType HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
     @param sAttributesToBeEscaped list of attributes whose value has to be escaped.
     * @param bEscaped flag which indicates whether the attribute to be escaped or not.
     * @return The complete start tag of the element.
     */
    protected String genStartTag(int nOutputType, String[] sAttributesToBeEscaped, boolean bEscaped, HtmlPrintFilter filter)
    {
        StringBuffer sStartTag = new StringBuffer();
        // A null tag name produces an empty string, and the print methods then write no start tag.
        if (m_sStartTag != null) {
            sStartTag.append("<");
            sStartTag.append(m_sStartTag);

            String sQuoteType = evalQuoteType(nOutputType);
            serializeAttributes(m_hmAttributes, nOutputType, sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, filter);
            Object[][] styles = getStyleAttributes();
            serializeStyleAttributes(sAttributesToBeEscaped, bEscaped, sStartTag, sQuoteType, styles);
            // In output type 1 an element with no end tag closes itself. For example, an img with
            // src "a.png" gives <img src="a.png" />.
            if (nOutputType == 1 && (m_sEndTag == null || m_sEndTag.length() == 0))
                sStartTag.append(" />");
            else
                sStartTag.append(">");
        }
        return sStartTag.toString();
    }

    /**
     * Output type 1 always uses double quotes, whatever setQuoteType stored.
     */
    public String evalQuoteType(int nOutputType) {
        String sQuoteType = getQuoteType();
        if (nOutputType == 1)
            sQuoteType = "\"";
        return sQuoteType;
    }


    /**
     * Serializes attributes in such a way that a start html tag is build 
     * @param attribs
     * @param nOutputType
     * @param sAttributesToBeEscaped
     * @param bEscaped
     * @param sStartTag
     * @param sQuoteType
     */
    public static void serializeAttributes(Object[][] attribs, int nOutputType, String[] sAttributesToBeEscaped,
            boolean bEscaped, StringBuffer sStartTag, String sQuoteType, HtmlPrintFilter filter) {
        if (attribs != null) {
            // Row 0 holds the names and row 1 the values at the same index. The length check
            // covers the initial new Object[0][0], which has no rows.
            for (int i = 0; attribs.length > 0 && i < attribs[0].length; i++) {
                String sKey = (String)attribs[0][i];
                String sValue = (String)attribs[1][i];
                if (filter == null || (!filter.filterAttributes(sKey, sValue))) {
                    // A null value marks a boolean attribute. For example, "checked" is written as
                    // checked in type 0 and checked="checked" in type 1.
                    if (sValue == null) {
                        sStartTag.append(" ");
                        sStartTag.append(sKey);
                        // Here w3c tags and tab separated differ:
                        // In w3c tags boolean attributes have the following format:
                        // attribute-name="attribute-name" (no value)
                        if (nOutputType == 1) {
                            sStartTag.append("=");
                            sStartTag.append(sQuoteType);
                            sStartTag.append(sKey);
                            sStartTag.append(sQuoteType);
                        }
                    }
                    else {

                        sStartTag.append(" ");
                        sStartTag.append(sKey);
                        // Special case: the value part is suppressed when the value is the
                        // SUPPRESS_EMPTY_ATTR_VALUE instance itself (identity comparison)
                        boolean skip = nOutputType != 1 && sValue == SUPPRESS_EMPTY_ATTR_VALUE;
                        if (!skip) {
                            sStartTag.append("=");
                            sStartTag.append(sQuoteType);
                            // Values are escaped only if bEscaped is true and the name is in the
                            // list, compared ignoring case.
                            if (sAttributesToBeEscaped != null && ArrayUtil.containsIgnoreCase(sAttributesToBeEscaped, sKey) >= 0 &&
                                    bEscaped)
                                sStartTag.append(HtmlUtils.htmlSpecialChars(sValue));
                            else
                                sStartTag.append(sValue);
                            sStartTag.append(sQuoteType);
                        }
                    }
                }
            }
        }        
    }

    /**
     * Serializes style attributes in such a way that a start html tag is build
     * @param sAttributesToBeEscaped
     * @param bEscaped
     * @param sStartTag
     * @param sQuoteType
     */
    public static void serializeStyleAttributes(String[] sAttributesToBeEscaped, boolean bEscaped, StringBuffer sStartTag, String sQuoteType, Object[][] styles) {
        // A non-empty styles array always yields a style attribute, even when every value is null.
        // In that case the result is style="".
        if (styles != null && styles.length > 0) {
            StringBuffer aStyle = new StringBuffer(" style=");
            aStyle.append(sQuoteType);
            // Null values are skipped. For example, {{"color","width"},{"red",null}} gives style="
            // color:red;", with a leading space inside the quotes.
            for (int i = 0; i < styles[0].length; i++) {
                String sKey = (String)styles[0][i];
                String sValue = (String)styles[1][i];
                if (sValue != null) {
                    aStyle.append(" ");
                    aStyle.append(sKey);
                    aStyle.append(":");
                    // Escaping is keyed on the style property name, not on "style".
                    if (sAttributesToBeEscaped != null && ArrayUtil.containsIgnoreCase(sAttributesToBeEscaped, sKey) >= 0 &&
                            bEscaped)
                        aStyle.append(HtmlUtils.htmlSpecialChars(sValue));
                    else
                        aStyle.append(sValue);
                    aStyle.append(";");
                }
            }
            aStyle.append(sQuoteType);
            sStartTag.append(aStyle);
        }
    }

    /**
     * Get the part of the complete tag that identifies the element end of the element.
     * <br>For e.g. - &lt;/form (for form element) or &lt;/img (for image element)
     * @param nOutputType HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
     * @return The complete end tag of the element.    
     */
    protected String genEndTag(int nOutputType) {

        // The output type does not change the end tag. A null or empty m_sEndTag means no end tag
        // is written.
        if (m_sEndTag != null && m_sEndTag.length() > 0)
            return ( "</" + m_sEndTag + ">" );
        else
            return "";
    }

    /**
     * Set the value of the attribute. If an attribute of this name is
     * already set then the new value will replace the old value.
     * @param sName Name of the attribute. It is stored as given.
     * @param sValue Value of the attribute. May be null. Note that if the
     * value is set to null then the attribute will be removed from this element.
     * @return a HtmlElement. Thus you can make another method call on that element.
     * @throws InvalidAttributeException If the attribute name is null or empty.
     */
    public HtmlElement setAttribute(String sName, String sValue)
        throws InvalidAttributeException
    {
        // The name is stored exactly as given, without lowercasing.
        if (sName == null || sName.length() == 0)
            throw new InvalidAttributeException("Cannot have a null attribute name.");
        if (sValue == null)
            m_hmAttributes = ArrayUtil.removeFrom2DimArray(m_hmAttributes, sName);
        else
            m_hmAttributes = ArrayUtil.addTo2DimArray(m_hmAttributes, new Object[][] {{sName},{sValue}});
        return this;
    }

    /**
     * Sets the component id on this element
     * @param id it can be the component base id or the expanded component id
     */
    public HtmlElement setComponentID(String id) {
        // The stored value can be the base id or the expanded id; evalID combines it with the
        // visualizer id.
        return setAttribute("data-componentid", id);
    }

    /**
     * Sets the visualizer id on this element
     * @param id
     */
    public HtmlElement setVisualizerID(String id) {
        return setAttribute("data-visualizerid", id);
    }

    /**
     * The component id on the element
     * @return The base or the expanded component id
     */
    public String getComponentID() {
        return getAttribute("data-componentid");
    }

    /**
     * Returns the visualizer id
     * @return the id of the visualizer
     */
    public String getVisualizerID() {
        return getAttribute("data-visualizerid");
    }

    /**
     * Return the expanded component id
     * @return component id, annexed with the _visualizer qualifier id
     */
    public String evalID() {
        // For component "c1" and visualizer "v2" this gives "c1_v2". With only the visualizer it
        // gives "_v2", and with neither it gives "".
        StringBuffer id = new StringBuffer();
        if (getComponentID() != null) {
            id.append(getComponentID());
        }
        if (getVisualizerID() != null) {
            id.append("_");
            id.append(getVisualizerID());
        }
        return id.toString();
    }

    /**
     * Set an on traditional HTML (i.e., NOT W3C-HTML) Boolean attribute. The
     * attribute will be stored in lowercase.
     * @param sName Name of the attribute. Will be converted to lowercase.
     * @param bIsOn Tells if the attribute is on or off.
     * @throws InvalidAttributeException Iff {@code sName} is equal to null or an
     * empty string.
     */
    public void setBooleanAttribute(String sName, boolean bIsOn)
        throws InvalidAttributeException
    {
        if (sName == null || sName.length() == 0)
            throw new InvalidAttributeException("Cannot have a null attribute name.");
        // The null value stored here makes serializeAttributes write the attribute as a boolean
        // attribute.
        if (!bIsOn)
            m_hmAttributes = ArrayUtil.removeFrom2DimArray(m_hmAttributes, sName.toLowerCase());
        else if (bIsOn)
            m_hmAttributes = ArrayUtil.addTo2DimArray(m_hmAttributes, new Object[][]{{sName.toLowerCase()},{null}});
    }

    /**
     * Set an on W3C-XHTML Boolean attribute. The same rules apply as in
     * {@code setAttribute(sName, sValue)}
     * @param sName Name of the attribute.
     * @param bIsOn True for setting on
     * @throws InvalidAttributeException by setAttribute
     */
    public void setBooleanAttributeXHTML(String sName, boolean bIsOn)
        throws InvalidAttributeException
    {
        // The value equals the name, so "selected" is written as selected="selected" in both
        // output types.
        if (!bIsOn)
            setAttribute(sName, null);
        else
            setAttribute(sName, sName);
    }

	/**
	 * Get all attributes and their values.
	 * @return a 2-dim array. The first array position is used to hold the attribute names,
	 * the second position is used to hold the attribute values.
	 */
	public Object[][] getAttributes() {
		// clone copies only the outer array. The name and value rows are shared, so writing into
		// them changes this element's attributes.
		return m_hmAttributes != null ? m_hmAttributes.clone() : null;
	}

	/**
	 * Get an attribute value based on its name.
	 * @param sName The name of the attribute.
	 */
	public String getAttribute(String sName) {
		if (sName == null || sName.length() == 0)
			return null;
		return (String)ArrayUtil.get2Dim(m_hmAttributes, 0, sName.toLowerCase());
	}

	/**
	 * Return if a boolean attribute (e.g. {@code <OPTION default>}) is set on
	 * the element.
	 * @param sName Name of the boolean attribute. Will be converted to lowercase.
	 */
	public boolean getBooleanAttribute(String sName) {
		if (sName == null || sName.length() == 0)
			return false;
		// A boolean attribute counts as set if the name is present at all, whatever its value.
		if (ArrayUtil.contains(m_hmAttributes, 0, sName.toLowerCase()) >= 0)
			return true;
		else
			return false;
	}

	/**
     * Print the html data to the specified writer. Uses output type 0 as default.
     * @param objWriter writer to which the html data has to be printed.
	 * @param filter filter how to output the html
     @throws java.io.IOException when some error occured  in printing to the writer
     */
    public void printHtml(PrintWriter objWriter, HtmlPrintFilter filter)
	    throws IOException
    {
        printHtml(objWriter, 0, filter);
    }

	/**
     * Print the html data in the specified output type to the specified writer.
     * <br>Output types include Tab-separated style presentation or W3C specs style presentation.
     * @param objWriter Writer to which the html data has to be printed.
     * @param nOutputType Allowed values - HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
	 * @param filter How to filter
	 @throws java.io.IOException If an error occurred during the printing
     */
    public abstract void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter)
			throws IOException;

	/**
     * Print the html data as XHTML (output type 1) to the specified writer.
     * @param objWriter Writer to which the html data has to be printed.
     @throws java.io.IOException if some error occurred printing it to the writer
     */
    public void printXHtml(PrintWriter objWriter)
			throws IOException
    {
        printXHtml(objWriter, null);
    }

    public void printXHtml(PrintWriter objWriter, HtmlPrintFilter filter)
      throws IOException
    {
      // Output type 1 gives double quotes, boolean attributes with values, and self-closing empty
      // tags. The flush sends everything written to the caller's writer.
      printHtml(objWriter, 1, filter);
      objWriter.flush();
    }


	/**
     * Uses JSP writer to print Html with output type 0.
     */
    public void printHtml(JspWriter objWriter)
			throws IOException
    {
        printHtml(objWriter, 0);
    }

	/**
     * Used to print html in the jsp context using JspWriter.
     @throws java.io.IOException if some error occurred during the print
     */
    public abstract void printHtml(JspWriter objWriter, int nContentType)
			throws IOException;


	/**
     * Print the html data of the element.
     * @param objWriter writes the HTML output to there
	 * @param nOutputType {@link HtmlWidget#W3C_TAGS} or {@link HtmlWidget#TAB_SEPARATED}
	 * @param sText text to write to
	 * @param bEscapeText true if {@code sText} is to escaped for HTML
	 * @param filter How to filter
	 @throws java.io.IOException if the data could not be written to writer
     */
	protected void printHtml(PrintWriter objWriter, int nOutputType, String sText, 
		boolean bEscapeText, HtmlPrintFilter filter)
			throws IOException
	{
        // A filtered element is skipped entirely, including its text.
        if (filter != null && filter.filterElement(this)) return;
		String sStartTag = genStartTag(nOutputType, filter);
		String sEndTag = genEndTag(nOutputType);

		if (sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);

		if (sText != null && bEscapeText)
			objWriter.print(HtmlUtils.htmlSpecialChars(sText));
		else if (sText != null)
			objWriter.print(sText);

		if (sEndTag != null && sEndTag.length() != 0)
			objWriter.println(sEndTag);
	}

	/**
     * Print the html data of the element in JSP context.
	 @throws java.io.IOException in case of problem writing to writer
	 */
	protected void printHtml(JspWriter objWriter, int nOutputType, String sText,
		boolean bEscapeText)
			throws IOException
	{
		// The JSP path applies no filter.
		String sStartTag = genStartTag(nOutputType, null);
		String sEndTag = genEndTag(nOutputType);

		if (sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);

		if (sText != null && bEscapeText)
			objWriter.print(HtmlUtils.htmlSpecialChars(sText));
		else if (sText != null)
			objWriter.print(sText);

		if (sEndTag != null && sEndTag.length() != 0)
			objWriter.println(sEndTag);
		else
			objWriter.println();
	}

	/**
     * Print the html data of the element and its children HtmlElement. <br>
     * Used mainly by container widgets to print html data of all their children.
     * @param objWriter used to print the data
	 * @param clChildElements child elements
	 * @param filter how to filter
	 @throws java.io.IOException in case of problem writing to writer
     */
	protected void printHtml(PrintWriter objWriter, int nOutputType, Collection clChildElements, HtmlPrintFilter filter)
			throws IOException
	{
        // If the filter rejects this element, its children are skipped as well. Otherwise each
        // child is checked against the filter again.
        if (filter != null &&	 filter.filterElement(this)) return;
		String sStartTag = genStartTag(nOutputType, filter);
		String sEndTag = genEndTag(nOutputType);

		if (sStartTag != null && sStartTag.length() != 0)
			objWriter.print(sStartTag);

		// clChildElements must not be null, and every entry must be an HtmlElement.
		Iterator it = clChildElements.iterator();
		while (it.hasNext()) {
			HtmlElement objElement = (HtmlElement)it.next();
			objElement.printHtml(objWriter, nOutputType, filter);
		}

		if (sEndTag != null && sEndTag.length() != 0)
			objWriter.print(sEndTag);
	}

	/**
     * Print the html data of the element in JSP context. Contained elements
     * are also printed.
	 @throws java.io.IOException if problems writing occurs
	 */
	protected void printHtml(JspWriter objWriter, int nOutputType, Collection clChildElements)
		throws IOException
	{
		// The start tag is printed with println even when it is empty, which leaves a blank line.
		objWriter.println(genStartTag(nOutputType, null));

		Iterator it = clChildElements.iterator();
		while (it.hasNext()) {
			HtmlElement objElement = (HtmlElement)it.next();
			objElement.printHtml(objWriter, nOutputType);
		}

		objWriter.println(genEndTag(nOutputType));
	}

	/**
     * Returns the HTML data represented as the specified output type.
     * @param nOutputType HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
     * @return HTML data
     */
    public String toString(int nOutputType) {
        return toString(nOutputType, (HtmlPrintFilter)null);
    }

    /**
     * Returns the HTML data represented as the specified output type.
     * @param nOutputType HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
     * @param filter Filter to filter unwanted attributes
     * @return HTML data
     */
    public String toString(int nOutputType, HtmlPrintFilter filter) {
        return toString(nOutputType, filter, false);
    }

    /**
     * Returns the HTML data represented as the specified output type.
     * Write errors are ignored.
     * @param nOutputType HtmlWidget.TAB_SEPARATED or HtmlWidget.W3C_TAGS
     * @param filter Filter to filter unwanted attributes
     * @param withLF If true a plain PrintWriter is used, otherwise an LFPrintWriter
     * @return HTML data
     */
    public String toString(int nOutputType, HtmlPrintFilter filter, boolean withLF) {
        // Both writers encode with the platform default charset, and
        // ByteArrayOutputStream.toString decodes with the same charset.
        ByteArrayOutputStream objStream = new ByteArrayOutputStream();
        PrintWriter objWriter = null;
        if (withLF) {
            objWriter = new PrintWriter(objStream, true);
        }
        else {
            objWriter = new LFPrintWriter(objStream, true, null);
        }

        try {
            printHtml(objWriter, nOutputType, filter);
            objWriter.flush();
        } catch (java.io.IOException ie) {
            // whatever was written so far is returned
        }

        return objStream.toString();
    }

	/**
     * Converts the html to a human readable representation with output type 0.
     */
    @Override
    public String toString() {
        return toString(0);
    }

    public abstract Object[][] getStyleAttributes();

    /**
     * Clears the attributes of this component
     */
    public void clearAttributes() {
        // After this call, getAttributes returns null and serializeAttributes writes no
        // attributes.
        m_hmAttributes = null;
    }
    
    /**
     * Returns the tag name for this element
     * @return tag name
     */
    public String getTagName() {
        return m_sStartTag;
    }

}
