/*
 * Represents an li element, or another tag named by the caller, that holds any child widgets and
 * has an align attribute. flatCopy relies on the parentless constructor to duplicate the item's
 * fields without its children.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import org.magicwerk.brownies.collections.GapList;

//==============================================================================
//  Class Definition:
//    HtmlListItem
//
//  Description:
//    Container Html element for the Html <li></li> element
//
//==============================================================================
public class HtmlListItem extends HtmlUnrestrictedContainerWidget {

  //============================================================================
  // Constructor
  //============================================================================
  public HtmlListItem(HtmlContainerWidget objParent)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    m_sStartTag = "li";
    m_sEndTag = "li";
  }
  
  /**
   * The start and end tags both take tagName, so the element opens and closes with the same name.
   */
  public HtmlListItem(HtmlContainerWidget objParent, String tagName)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    m_sStartTag = tagName;
    m_sEndTag = tagName;
  }
  
  /**
   * Leaves the parent unset; flatCopy uses this constructor and then assigns the parent reference
   * itself.
   */
  public HtmlListItem() throws InvalidParentWidgetException, InvalidChildWidgetException {
    m_sStartTag = "li";
    m_sEndTag = "li";
  }
  
  //============================================================================
  // Class Methods
  //============================================================================
  public String getAlign() {
    return getAttribute("align");
  }

  public void setAlign(String sAlign) {
    super.setAttribute("align", sAlign);
  }
  
  public HtmlListItem flatCopy() {
    // The tag names are copied after construction, so a custom tag from the two-argument
    // constructor survives the copy. Child widgets are not assigned to the copy.
    HtmlListItem copy = new HtmlListItem();
    if (m_alControlNames != null) copy.m_alControlNames =
      ((GapList) m_alControlNames).copy();
    copy.m_bAutoEscape = m_bAutoEscape;
    copy.m_bDestroyed = m_bDestroyed;
    copy.m_bVisible = m_bVisible;
    copy.m_hmAttributes = ArrayUtil.copy(m_hmAttributes);
    copy.m_objParentWidget = m_objParentWidget;
    copy.m_sEndTag = m_sEndTag;
    copy.m_sQuoteType = m_sQuoteType;
    copy.m_sStartTag = m_sStartTag;
    copy.m_sText = m_sText;
    copy.styleAttributes = ArrayUtil.copy(styleAttributes);
    return copy;
  }
}
