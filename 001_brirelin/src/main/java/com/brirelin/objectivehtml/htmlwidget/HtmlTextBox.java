/*
 * A text input widget whose type attribute switches between text and password, with size,
 * maxlength and readonly kept as HTML attributes. It extends HtmlInput and starts with type
 * "text".
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidControlNameException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

public class HtmlTextBox extends HtmlInput {
  private boolean m_bPassword = false;

  public HtmlTextBox(HtmlContainerWidget objParent, String sName) throws InvalidControlNameException, InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent, sName, "text", false);
  }

  /**
   * The flag and the type attribute are set together, so isPassword and the rendered type agree as
   * long as the type is only changed through this method.
   */
  public void setPassword(boolean bPassword) {
    m_bPassword = bPassword;
    if (bPassword) {
      setType("password");
    } else {
      setType("text");
    }
  }

  public boolean isPassword() {
    return m_bPassword;
  }

  /**
   * Size and maxlength are stored as plain strings and are not checked here, so a value like "20"
   * or "abc" is written as given.
   */
  public String getSize() {
    return this.getAttribute(SIZE_ATTR_NAME);
  }

  public void setSize(String sSize) {
    this.setAttribute(SIZE_ATTR_NAME, sSize);
  }

  public String getMaxLength() {
    return this.getAttribute(MAXLENGTH_ATTR_NAME);
  }

  public void setMaxLength(String sMaxLength) {
    this.setAttribute(MAXLENGTH_ATTR_NAME, sMaxLength);
  }

  /**
   * Stored as a boolean attribute: it is set when true and cleared when false, through the
   * inherited helpers.
   */
  public void setReadOnly(boolean bReadOnly) {
    this.setBooleanAttribute(READONLY_ATTR_NAME, bReadOnly);
  }

  public boolean isReadOnly() {
    return this.getBooleanAttribute(READONLY_ATTR_NAME);
  }
}
