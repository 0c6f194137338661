package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;

/**
  * <p>Corresponds to the &lt;FORM&gt; HTML object.</p>
  */
public class HtmlForm extends HtmlUnrestrictedContainerWidget {
	
  /**
    * Defines the GET method action for the parent form.
    */
  public static final String GET = "get";

  /**
    * Defines the POST method action for the parent form.
    */
  public static final String POST = "post";
  

  /**
    * Constructs the HtmlForm object.
    */
  public HtmlForm () {
    // Both tags are "form", so the form is written as an opening and closing pair around its
    // children.
    m_sStartTag = "form";
    m_sEndTag = "form";
    // A new form starts with method "get" until setMethod is called.
    setMethod(GET);
  }
   

  /**
    * Adds the passed in control name to the list of control names
    *
    * @param sName A string containing the name of the control to add.
    * @exception InvalidControlNameException The passed in name is null, empty or already used.
    */
  protected void addControlName (String sName) throws InvalidControlNameException {
    // Null and empty names get the same message. lastIndexOf checks the whole list, so a name used
    // anywhere earlier is refused, whatever its position.
    if (sName == null || sName.length() == 0) {
      throw new InvalidControlNameException("Cannot have a null control name.");
    } else if (m_alControlNames != null && m_alControlNames.lastIndexOf(sName) != -1) {
      throw new InvalidControlNameException("Cannot have a duplicate control name: " + sName);
    }

    // Only names that pass both checks reach the superclass list.
    super.addControlName(sName);
  }


  /**
    * Sets the action protocol of the form to be either GET or POST.
    *
    * @param sMethod A String containing the protocol to be used.
    * @see #GET
    * @see #POST
    */
  public void setMethod (String sMethod) {
    // The value is not limited to GET or POST; any string is written as the method attribute.
    setAttribute("method", sMethod);
  }

  
  /**
    * Returns a string describing the protocol used by the form. This
    * will either GET or POST.
    *
    * @return A string containing the protocol used by the form.
    * @see #GET
    * @see #POST
    */
  public String getMethod () {
    return getAttribute("method");
  }
   
  
  /**
    * Sets the name attribute of this form.
    *
    * @param sName A String containing the name of this form.
    * @return A reference to this object (for method chaining).
    */
  public HtmlForm setName (String sName) {
    setAttribute("name", sName);
    return this;
  }
   
  
  /**
    * Returns the name attribute of this HtmlForm object.
    *
    * @return A string containing the name attribute of this form.
    * @see #setName
    */
  public String getName () {
    return getAttribute("name");
  }
 

  /**
   * Sets the ACTION property of a Form. This is normally an URI
   * of a certain kind.
   * @param sAction the URL pointing to the server-side agent that will
   * handle this Form.
   */
  public void setAction(String sAction) {
  	this.setAttribute("action", sAction);
  }
  
  /**
   * Gets the form ACTION property.
   * @return the form action or null if was not set.
   */
  public String getAction() {
  	return this.getAttribute("action");
  }
}
