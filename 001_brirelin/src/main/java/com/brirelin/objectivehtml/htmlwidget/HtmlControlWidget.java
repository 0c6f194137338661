package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

/**
 * The abstract HtmlControlWidget class defines the base class for Html Control
 * Widgets (e.g. Text Box, Check Box, Save). It derives from the HtmlWidget
 * class.
 *
 *
 */

public abstract class HtmlControlWidget extends HtmlWidget {
  protected boolean m_bAutoUpdate;
  protected boolean m_bAutoEscape;
  /**
   * Lower values come first when generateUpdateOrder buckets controls.
   */
  private int               m_nUpdateOrder = 0;

  /**
   * The HtmlControlWidget constructor initializes the class instance.
   *
   * @param objParent      The parent widget of this widget.
   * @param sName          The name of this widget.
   * @param bSkipNameValidation Not used.
   * @throws InvalidParentWidgetException The parent widget does not support nesting
   *                                      widgets.
   * @throws InvalidChildWidgetException  The parent widget does not accept this child
   *                                      widget (for example, a row in the absence of a table) or the parent
   *                                      container has reached its children maximum limit.
   * @throws InvalidControlNameException  Control's name is null or empty.
   * @see HtmlWidget#HtmlWidget(HtmlContainerWidget)
   * @see #isValidParentWidget()
   */
  public HtmlControlWidget(HtmlContainerWidget
                                             objParent,
                                             String sName,
                                             boolean bSkipNameValidation) throws InvalidControlNameException,
      InvalidParentWidgetException,
      InvalidChildWidgetException {
    // The name is checked and stored only after super(objParent) returns, so anything run while
    // attaching to the parent sees no name yet.
    super(objParent);

    // bSkipNameValidation is ignored; a null or empty name is always rejected.
    if (sName== null || sName.length() == 0)
      throw new InvalidControlNameException("Cannot have an empty name for a control widget.");

    // The name is kept as an ordinary attribute, which getName reads back.
    m_hmAttributes = ArrayUtil.addTo2DimArray(m_hmAttributes, new String[][] {
                           {"name"}, {sName}});

    // Controls start with auto update and auto escape switched on.
    setAutoUpdate(true);
    setAutoEscape(true);
  }


  public HtmlWidget setVisible(boolean bVisible) {
    super.setVisible(bVisible);
    return this;
  }

  public void setAutoUpdate(boolean bAutoUpdate) {
    m_bAutoUpdate = bAutoUpdate;
  }
  public boolean isAutoUpdate() {
    return m_bAutoUpdate;
  }

  public HtmlControlWidget setAutoEscape(boolean bAutoEscape) {
    m_bAutoEscape = bAutoEscape;
    return this;
  }
  public boolean isAutoEscape() {
    return m_bAutoEscape;
  }

  public void setUpdateOrder(int nUpdateOrder) {
    // Negative orders are clamped to 0, so 0 is both the default and the smallest bucket key.
    if (nUpdateOrder < 0)
      nUpdateOrder = 0;
    m_nUpdateOrder = nUpdateOrder;
  }
  public int getUpdateOrder() {
    return m_nUpdateOrder;
  }

  /**
   * Gets the name of this Html control widget that is set by the developer in
   * the code. This value is set in the constructor and must not be empty.
   *
   * @return The name that is set in the constructor for this object.
   */
  public String getName() {
    // Reads the "name" attribute, so it reflects any later change to that attribute.
    return getAttribute("name");
  }

  /**
   * Disables this control widget.
   *
   * @param bDisabled If true, this control widget will appear disabled. Specify
   *                  false to have this control widget enabled.
   */
  public void setDisabled(boolean bDisabled) {
    // Stored as a Boolean attribute, so false leaves it out of the output.
    setBooleanAttribute("disabled", bDisabled);
  }

  /**
   * Gets whether this widget is disabled or not.
   *
   * @return True if this widget is disabled, otherwise false.
   */
  public boolean isDisabled() {
    return getBooleanAttribute("disabled");
  }

  /**
   * Sets the value of the Html tabindex attribute for this control widget.
   *
   * @param sTabIndex The value of the Html tabindex attribute.
   */
  public void setTabIndex(String sTabIndex) {
    setAttribute("tabindex", sTabIndex);
  }

  /**
   * Gets the value of the Html tabindex attribute for this control widget.
   *
   * @return The value of the Html tabindex attribute.
   */
  public String getTabIndex() {
    return getAttribute("tabindex");
  }

  /**
   * Sets the value of the Html onfocus event attribute for this control widget.
   *
   * @param sOnFocus The value of the Html onfocus event attribute.
   */
  public void setOnFocus(String sOnFocus) {
    setAttribute("onfocus", sOnFocus);
  }

  /**
   * Gets the value of the Html onfocus event attribute for this control widget.
   *
   * @return The value of the Html onfocus event attribute.
   */
  public String getOnFocus() {
    return getAttribute("onfocus");
  }

  /**
   * Sets the value of the Html onblur event attribute for this control widget.
   *
   * @param sOnBlur The value of the Html onblur event attribute.
   */
  public void setOnBlur(String sOnBlur) {
    setAttribute("onblur", sOnBlur);
  }

  /**
   * Gets the value of the Html onblur event attribute for this control widget.
   *
   * @return The value of the Html onblur event attribute.
   */
  public String getOnBlur() {
    return getAttribute("onblur");
  }

  /**
   * Sets the value of the Html onselect event attribute for this control widget.
   *
   * @param sOnSelect The value of the Html onselect event attribute.
   */
  public void setOnSelect(String sOnSelect) {
    setAttribute("onselect", sOnSelect);
  }

  /**
   * Gets the value of the Html onselect event attribute for this control widget.
   *
   * @return The value of the Html onselect event attribute.
   */
  public String getOnSelect() {
    return getAttribute("onselect");
  }

  /**
   * Sets the value of the Html onchange event attribute for this control widget.
   *
   * @param sOnChange The value of the Html onchange event attribute.
   */
  public void setOnChange(String sOnChange) {
    setAttribute("onchange", sOnChange);
  }

  /**
   * Gets the value of the Html onchange event attribute for this control widget.
   *
   * @return The value of the Html onchange event attribute.
   */
  public String getOnChange() {
    return getAttribute("onchange");
  }

  /**
   * Adds/Changes the specified attribute in the attribute list of this widget.
   * If this attribute is a valid Html attribute but is not associated with a
   * value (for example, "checked"), type "".
   *
   * @param sName  The name of the attribute to add.
   * @param sValue The value the attribute to add.
   * @return The current instance of the widget.
   * @throws InvalidAttributeException The specified attribute is either a
   *                                   read-only Html attribute or a write-once, but already written
   *                                   attribute.
   * @see HtmlWidget#setAttribute(String, String)
   */
  public HtmlControlWidget setAttribute(String sName, String sValue

                                        ) throws InvalidAttributeException {
    super.setAttribute(sName, sValue);
    return this;
  }

  /**
   * Adds/Changes the specified Boolean attribute in the attribute list of this
   * widget. If set to true, this attribute is output with the value defined in
   * the code. For example, if the attribute is "checked" and this method is
   * called with "true", the outputted attribute will be "checked=checked". If
   * set to false, the attribute is not output. This method can be used to
   * change only Boolean attributes.
   *
   * @param sName The name of the Boolean attribute.
   * @param bIsOn Determines whether the specified attribute will be output
   *              according to the rules described above.
   * @throws InvalidAttributeException The specified attribute is either not a
   *                                   Boolean attribute or a read-only Html attribute.
   * @see HtmlWidget#setBooleanAttribute(String, boolean)
   */
  public void setBooleanAttribute(String sName, boolean bIsOn

                                  ) throws InvalidAttributeException {

    // "name" is refused in any letter case. A null name is passed on to the superclass.
    if (sName != null && sName.equalsIgnoreCase("name"))
      throw new InvalidAttributeException("Cannot change the \"name\" attribute for a control widget.");

    super.setBooleanAttribute(sName, bIsOn);
  }

  /**
   * Destroy is called if the Form is not found in the session. The method
   * releases all the Form/Widget resources.
   */
  public void destroy() {
    super.destroy();
  }

  /**
   * Prints the HTML code of this widget to the outputstream
   * @param objWriter  The PrintWriter object to print the contents of the
   * widget to. Use HttpResponse.getWriter() to get this object from JSPs.
   * @param nOutputType The type of widget output that is requested: raw, HTML or full
   * text (the full text includes source code).
   * @param filter The print filter passed on to the output.
   * @exception IOException When there is a problem printing to the PrintWriter.
   */

    public void printHtml(PrintWriter objWriter,
      int nOutputType, HtmlPrintFilter filter)
      throws IOException {

      // Unlike containers, only visibility is checked here. No text is passed, escaping is off,
      // and the filter is handed on to the output instead of being tested first.
      if (isVisible())
        printHtml(objWriter, nOutputType, null, false, filter);

    }

    public void printHtml(JspWriter objWriter,
                          int nOutputType) throws IOException {
      if (isVisible())
        printHtml(objWriter, nOutputType, null, false);
    }


    /**
     * Controls count as input elements; containers do not.
     */
    public boolean isInputElement() {
      return true;
    }


}
