package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

/**
  * Corresponds to the &lt;INPUT&gt; HTML object.
  *
  */

public abstract class HtmlInput extends HtmlControlWidget {


  /**
   * Only the value attribute is named for escaping when the start tag is generated; no other
   * attribute is listed.
   */
  private static final String[] ESCAPED_INPUT_ATTRIBUTES = {"value"};


 /**
   * Constructs an HtmlInput object with the passed in parent, name and specified
   * type.
   *
   * @param objParent   The HtmlContainerWidget that will contain this HtmlInput object.
   * @param sName       The Javascript name of the HtmlInput object.
   * @param sType       The value of the type attribute.
   * @exception InvalidControlNameException  The passed in name has already been used for
   *                                         another control.
   */
  public HtmlInput ( HtmlContainerWidget objParent, String sName, String sType,
                     boolean bSkipNameValidation )
    throws InvalidControlNameException,
    InvalidParentWidgetException,
    InvalidChildWidgetException {

    // The superclass handles the name, and validates it unless bSkipNameValidation is true.
    super( objParent, sName, bSkipNameValidation );
    m_sStartTag = "input";
    // Both tags are "input".
    m_sEndTag = m_sStartTag;

    // Calling super bypasses this class's guard on "type", which would otherwise reject this call.
    // Since setType makes the same call with no catch, the exception is unchecked.
    try {
      super.setAttribute("type", sType);
    } catch (InvalidAttributeException ia) {
      // This will never happen
    }

  }


 /**
   * Returns the type of Input object that this HtmlInput object represents.
   *
   */
  public String getType () {
    return getAttribute("type");
  }

  /**
    * Sets the type attribute of this input.
    */
  protected void setType ( String sType ) {
    // This protected route lets subclasses change the type that the public setters refuse to
    // change.
    super.setAttribute("type", sType);
  }


 /**
   * Returns the text for this HtmlInput object. The value attribute
   * contains the text.
   *
   * @return A string containing the value attribute of this HtmlInput object.
   */
  public String getText () {
    return getValue();
  }


 /**
   * Sets the text of this input box by manipulating the value
   * attribute of this object to be the passed in text.
   *
   * @param sText A string containing the text for this object.
   * @return A reference to this object (for method chaining).
   */
  public HtmlInput setText ( String sText ) {
    setValue( sText );
    return this;
  }


 /**
   * Returns the value for this HtmlInput object. The value attribute
   * contains the value.
   *
   * @return A string containing the value attribute of this HtmlInput object.
   */
  public String getValue () {
    return getAttribute("value");
  }


 /**
   * Sets the value attribute of this object to the passed in value.
   *
   * @param sValue A string containing the text for this object.
   */
  public void setValue ( String sValue ) {
    setAttribute("value", sValue);
  }


 /**
    * Sets the specified attribute in this HtmlWidget object
    * <p>
    * This method should only be used when an attribute is present,
    * which has no HtmlWidget property using it (eg for using JavaScript
    * event handlers). It should not be used as a general way to set
    * attributes out of a sloppy programming style.
    * </p>
    * @param sAttribute The attribute to set in this HtmlWidget object.
    * @param sValue     The value of the specified attribute.
    * @return A reference to this object (for method chaining).
    * @exception InvalidAttributeException Thrown if trying to set the
    *                                      type attribute of this HtmlInput object.
    */
  public HtmlInput setAttribute ( String sAttribute, String sValue )
    throws InvalidAttributeException {

    // The check ignores case, so "TYPE" is also refused. A null attribute name passes through to
    // the superclass.
    if ( sAttribute != null && sAttribute.equalsIgnoreCase("type") ) {
      throw new InvalidAttributeException("Cannot explicity change the type attribute of this HtmlInput object.");
    } else if ( sAttribute != null && sAttribute.equalsIgnoreCase("value") ) {
      super.setAttribute( sAttribute, sValue );
    } else {
      super.setAttribute( sAttribute, sValue );
    }

    // Returns this for method chaining.
    return this;
  }


 /**
    * Sets the attribute specified to the boolean status being passed in.
    * <br>
    * Boolean attributes exist on HTML elements for which they hold no value. For example the
    * "checked" attribute has no value, but if it exists in the element, then we consider the
    * element to have been checked.
    *
    * @param sAttribute the string containing the name of the boolean attribute.
    * @param bIsOn      true if the object status is to turned on
    * @exception InvalidAttributeException Thrown if trying to set the type attribute of this HtmlInput.
    */
  public void setBooleanAttribute ( String sAttribute, boolean bIsOn )
    throws InvalidAttributeException {

    // Applies the same case-insensitive guard on "type" to boolean attributes.
    if ( sAttribute != null && sAttribute.equalsIgnoreCase("type") ) {
      throw new InvalidAttributeException("Cannot change the type attribute of this HtmlInput object.");
    } else {
      super.setBooleanAttribute( sAttribute, bIsOn );
    }
  }


  /**
   * Returns the HTML starting tag of the element, with the value attribute
   * listed as an escaped attribute.
   *
   * @param nOutputType     The type of HTML object to output.
   * @param filter          An optional HtmlPrintFilter for this print job.
   * @return A string containing the starting tag, or a string containing the
   * entire tag if it is written as a single tag.
   * @see #DHTML_OUTPUT
   * @see #HTML401_STRICT_OUTPUT
   * @see #HTML401_TRANSITIONAL_OUTPUT
   * @see #HTML32_OUTPUT
   * @see #HTML20_OUTPUT
   * @see #XML_OUTPUT
   * @see #XHTML10_STRICT_OUTPUT
   * @see #XHTML10_TRANSITIONAL_OUTPUT
   * @see #WAP_OUTPUT
   * @see com.brirelin.objectivehtml.utils.CurrentOutputType CurrentOutputType
   */

  protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
    // Whether escaping applies depends on isAutoEscape at print time.
    return genStartTag( nOutputType, ESCAPED_INPUT_ATTRIBUTES, isAutoEscape(), filter);
  }

}
