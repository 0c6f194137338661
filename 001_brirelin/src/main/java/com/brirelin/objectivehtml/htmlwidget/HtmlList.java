/*
 * Builds a ul element whose items are HtmlListItem widgets. Items are created with this list as
 * their parent, either one at a time through add or from strings through addAll; the list overload
 * of addAll adds existing widgets instead. flatCopy produces a list carrying this list's fields
 * but not its children.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.util.ArrayUtil;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

import java.util.List;

import org.magicwerk.brownies.collections.GapList;

//==============================================================================
//  Class Definition:
//    HtmlList
//
//  Description:
//    Container Html element for list (HTML <ul></ul> elements)
//
//==============================================================================
public class HtmlList extends HtmlUnrestrictedContainerWidget {

  //============================================================================
  // Constructor
  //============================================================================
  public HtmlList(HtmlContainerWidget objParent)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    m_sStartTag = "ul";
    m_sEndTag = "ul";
  }
  
  public HtmlList() throws InvalidParentWidgetException, InvalidChildWidgetException {
    m_sStartTag = "ul";
    m_sEndTag = "ul";
  }
  
  public HtmlListItem add() {
    // The new item is constructed with this list as its parent and returned so the caller can fill
    // it.
    return new HtmlListItem(this);
  }
  
  public String getAlign() {
    return getAttribute("align");
  }

  public void setAlign(String sAlign) {
    super.setAttribute("align", sAlign);
  }
  
  public HtmlList addAll(String[] items) {
    // Each string becomes the text of its own new item, in array order. A null array throws
    // NullPointerException.
    for (int i=0;i < items.length;i++) {
      HtmlListItem item = new HtmlListItem(this);
      item.setText(items[i]);
    }
    return this;
  }
  
  public HtmlList flatCopy() {
    // The copy is built with the no-parent constructor and then given the same parent reference.
    // Control names go through GapList.copy and attributes and styles through ArrayUtil.copy,
    // while child widgets are not assigned to the copy.
    HtmlList copy = new HtmlList();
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
  
  public HtmlList addAll(List<HtmlWidget> items) {
    for (int i=0;i < items.size();i++) {
      // Widgets are added in list order through addHtmlWidget, and the list is returned for
      // chaining.
      addHtmlWidget(items.get(i));
    }
    return this;
  }
  
}
