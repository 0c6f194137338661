package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidAttributeException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.jsp.JspWriter;

//==============================================================================
//  Class Definition:
//    HtmlOptionItem
//
//  Description:
//    Display of an HTML option element within a listbox
//
//==============================================================================
public class HtmlOptionItem extends HtmlWidget {

  //============================================================================
  // Constant Declaration Section
  //============================================================================
  public static final String SELECTED_ATTR_NAME = "selected";
  /**
   * Stored as a plain attribute and written in the start tag.
   */
  private static final String TITLE_ATTR_NAME = "title";
  public static final String VALUE_ATTR_NAME = "value";

  //============================================================================
  // Data Members
  //============================================================================
  private HtmlListBox       m_objParentElement;       // Parent listbox
  private boolean             m_bAutoEscape;      // Whether to automatically
                                                      // escape the text value
  private String              m_sOptionText;      // Text to display for the
                                                    // option item
  private String _grpName;
  /**
   * Attributes named here are passed to genStartTag as the ones to escape, subject to
   * isAutoEscape.
   */
  private static final String[] ESCAPED_INPUT_ATTRIBUTES = 
    {VALUE_ATTR_NAME};

  //============================================================================
  // Constructor
  //============================================================================
  protected HtmlOptionItem(HtmlListBox objParent) {
    // The default tag is "option". The parent listbox is always required.
    this(objParent, "option");
  }
  
  protected HtmlOptionItem(HtmlListBox objParent, String tagName)
      throws InvalidParentElementException {
    m_sStartTag = tagName;
    m_sEndTag = tagName;

    // A null parent is rejected before any state is kept.
    if (objParent == null) {
      throw new InvalidParentElementException(
          "Cannot have null object as the parent element.");
    } else {
      m_objParentElement = objParent;
    }
    // Option text starts empty, and escaping is on by default.
    m_sOptionText = "";
    m_bAutoEscape = true;
  }

  //============================================================================
  // Class Methods
  //============================================================================

  // ===========
  // Name: getHtmlListBox
  // Desc: Returns the parent of this element.
  // I/P : None
  // O/P : HtmlListBox; HtmlListBox object that houses this option item
  // ===========
  public HtmlListBox getHtmlListBox() {
    return m_objParentElement;
  }

  // ===========
  // Name: setAutoEscape
  // Desc: Sets the method in which this html element handles escaped
  //       non-confirming html text.  This method has been
  //       overriden to allow for this option data element's flag
  //       to be set.
  // I/P : boolen bAutoEscape
  // O/P : HtmlOptionItem; this option item
  // ===========
  public HtmlOptionItem setAutoEscape(boolean bAutoEscape) {
    // The flag is held in this class and read back through isAutoEscape, so printing uses the
    // option's own setting.
    m_bAutoEscape = bAutoEscape;
	return this;
  }

  public boolean isAutoEscape() {
    return m_bAutoEscape;
  }

  // ===========
  // Name: getValue
  // Desc: Gets the value associated with this list item.
  // I/P : None
  // O/P : String; Value assigned to this item
  // ===========
  public String getValue() {
    // The value lives in the "value" attribute, so it appears in the start tag and is escaped
    // there.
    return getAttribute("value");
  }
  
  public String getTitle() {
    return getAttribute(TITLE_ATTR_NAME);
  }
  
  public HtmlOptionItem setTitle(String title) {
    setAttribute(TITLE_ATTR_NAME, title);
    return this;
  }

  // ===========
  // Name: setValue
  // Desc: Sets the value associated with this list item.
  // I/P : String sValue; Value to assign to this item
  // O/P : None
  // ===========
  public void setValue(String sValue) {
    setAttribute("value", sValue);
  }


  // ===========
  // Name: getOptionText
  // Desc: Returns the text that this item displays to the user
  //       in the listbox.
  // I/P : None
  // O/P : String; String value that this item will display to the user
  // ===========
  public String getOptionText() {
    return m_sOptionText;
  }


  // ===========
  // Name: setOptionText
  // Desc: Sets the text that this item should display to the user
  //       in the listbox.  Note:  This text is different than the
  //       value assigned to the item.
  // I/P : String sOptionText; The text to display to the screen
  // O/P : None
  // ===========
  public void setOptionText(String sOptionText) {
    // Null becomes an empty string, so the option text is never null.
    if (sOptionText == null) sOptionText = "";
    m_sOptionText = sOptionText;
  }

  // ===========
  // Name: setSelected
  // Desc: Sets whether this list item has been selected in the
  //       listbox or not.
  // I/P : boolean bSelected; selected value to set for this item
  // O/P : None
  // ===========
  public void setSelected(boolean bSelected) {
    // The attribute's value is its own name. isSelected reads it back as a boolean attribute.
    if (bSelected)
      setAttribute(SELECTED_ATTR_NAME, SELECTED_ATTR_NAME);
    else
      setAttribute(SELECTED_ATTR_NAME, null);
  }


  // ===========
  // Name: isSelected
  // Desc: Returns if this list item is currently in a selected
  //       state.
  // I/P : None
  // O/P : boolean; Whether this list item is selected or not.
  // ===========
  public boolean isSelected() {
    return getBooleanAttribute(SELECTED_ATTR_NAME);
  }


  protected String genStartTag(int nOutputType, HtmlPrintFilter filter) {
    // Supplies the list of attributes to escape, so the value attribute follows this option's
    // auto-escape flag.
    return genStartTag(nOutputType, ESCAPED_INPUT_ATTRIBUTES, isAutoEscape(), filter);
  }

  // ===========
  // Name: printHtml
  // Desc: Outputs the HTML for this option element with its
  //       option text as content.
  // I/P : PrintWriter objWriter; Writer HTML should be sent to
  //       int nOutputType; Whether to output standard or XHTML
  //       HtmlPrintFilter filter; Print filter to apply on printing
  // O/P : None
  // ===========
  public void printHtml(PrintWriter objWriter, int nOutputType,
      HtmlPrintFilter filter) throws IOException {
    // The tag body is the option text, escaped according to this option's flag.
    printHtml(objWriter, nOutputType, getOptionText(), isAutoEscape(), filter);
  }

  // printHtml
  public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
    printHtml(objWriter, nOutputType, getOptionText(), isAutoEscape());
  }

  public void setBooleanAttribute(String sAttribute, boolean bIsOn)
      throws InvalidAttributeException {
    if (sAttribute != null && sAttribute.equalsIgnoreCase(SELECTED_ATTR_NAME)) {
      super.setBooleanAttribute(sAttribute, bIsOn);
    } else {
      super.setBooleanAttribute(sAttribute, bIsOn);
    }
  }

  // ===========
  // Name: getStyleAttributes
  // Desc: For elements that support their own native style, this
  //       method returns the attributes that can be output in the
  //       tag as HTML style.  Option items have none, so null is
  //       returned.
  // I/P : None
  // O/P : 2D array of objects, where each row contains the following:
  //         Object      0 - String name of the attribute
  //         Object      1 - String display name of the attribute
  //         Object      2 - Integer data type of the value
  //                             -1:  Invalid
  //                              0:  String
  //                              1:  Boolean
  //                              2:  Integer
  // ===========
  public Object[][] getStyleAttributes() {
    // Null means options have no native style attributes.
    return null;
  }

  public String getGroupName() {
    // Null means the option is ungrouped. addToGroup sets the name.
    return _grpName;
  }
  
  public void setGroupName(String name) {
    _grpName = name;
  }
  
  public boolean isInputElement() {
    // Option items report themselves as input elements.
    return true;
  }
}
