/*
 * Represents a p element that accepts any child widgets and adds accessors for its align
 * attribute.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

//==============================================================================
//  Class Definition:
//    HtmlParagraph
//
//  Description:
//    Container Html element that represents an HTML <p></p> element
//
//==============================================================================
public class HtmlParagraph extends HtmlUnrestrictedContainerWidget {

  //============================================================================
  // Constructor
  //============================================================================
  public HtmlParagraph(HtmlContainerWidget objParent)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    // Both tags are assigned after super(objParent), so they replace any tag names set during
    // superclass construction.
    m_sStartTag = "p";
    m_sEndTag = "p";
  }
  
  //============================================================================
  // Class Methods
  //============================================================================
  public String getAlign() {
    // Returns the align attribute as stored by setAlign.
    return getAttribute("align");
  }

  public void setAlign(String sAlign) {
    // Calls the superclass setAttribute directly with the fixed name align.
    super.setAttribute("align", sAlign);
  }
}
