/*
 * Renders a legend element whose body is either its child widgets with an optional label line
 * placed among them, or, when there are no children and no label, its own text. Both public
 * printHtml methods check visibility and pick one of these two paths. The collection overloads
 * then walk the children in order and print the label at the position held in _insertIndex. The
 * label setters set both the label and that position, and the one-argument setter fixes the
 * position to the child count at the moment it is called.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

//==============================================================================
//  Class Definition:
//    HtmlLegend
//
//  Description:
//    Container Html widget to display a "legend" HTML element.  The element is
//    a section heading container element
//
//==============================================================================
public class HtmlLegend extends HtmlUnrestrictedContainerWidget {

  //============================================================================
  // Constant Declaration Section
  //============================================================================
  private static final String LEGEND = "legend";

  //============================================================================
  // Data Members
  //============================================================================
  private String _labelText;
  /**
   * The label is printed before the child at this position. -1 means after the last child at print
   * time, and it also tells the one-argument setter that no position has been chosen yet.
   */
  private int _insertIndex = -1;

  //============================================================================
  // Constructor
  //============================================================================
  public HtmlLegend(HtmlContainerWidget objParent)
      throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
    m_sStartTag = LEGEND;
    m_sEndTag = LEGEND;
  }
  
  //============================================================================
  // Class Methods
  //============================================================================

  /**
   * getTagName -- Derivation MUST implement this method and return the
   * HTML tag name for the corresponding HTML element.
   * 
   * @return String
   */
  public String getTagName() {
    return m_sStartTag;
  }

  /**
   * printHtml
   */
  public void printHtml(PrintWriter objWriter, int nOutputType,
      HtmlPrintFilter filter) throws IOException {
    if (isVisible()) {
      // A set label selects the child path even when there are no children, so the label is
      // printed alone between the tags instead of the element's text.
      if ((m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty())
          || _labelText != null) {
        printHtml(objWriter, nOutputType, m_alChildrenWidgets, filter);
      } else {
        printHtml(objWriter, nOutputType, getText(), isAutoEscape(), filter);
      }
    }
  }

  /**
   * printHtml
   */
  public void printHtml(JspWriter objWriter, int nOutputType) throws IOException {
    if (isVisible()) {
      if ((m_alChildrenWidgets != null && !m_alChildrenWidgets.isEmpty()) 
          || _labelText != null) {
        printHtml(objWriter, nOutputType, m_alChildrenWidgets);
      } else {
        printHtml(objWriter, nOutputType, getText(), isAutoEscape());
      }
    }
  }

  /**
   * printHtml -- Loops through each of the specified child elements and prints
   * its HTML, inserting the legend label text before the child at the
   * configured insert index, or after the last child when the index is -1 or
   * equals the number of children.
   */
  protected void printHtml(PrintWriter objWriter, int nOutputType,
      Collection clChildElements, HtmlPrintFilter filter) throws IOException {
    // A filter that rejects this element suppresses the tags, the children and the label alike.
    if (filter != null && filter.filterElement(this)) return;
    objWriter.println(genStartTag(nOutputType, filter));
    int index = 0;
    if (clChildElements != null) {
      Iterator it = clChildElements.iterator();
      while(it.hasNext()) {
        // This check runs before the child is printed, so with three children and index 1 the
        // order is child 0, label, child 1, child 2.
        if (index == _insertIndex && _labelText != null) {
          objWriter.println(_labelText);
        }
        HtmlElement objElement = (HtmlElement) it.next();
        objElement.printHtml(objWriter, nOutputType, filter);
        index++;
      }
    }
    // Index -1, or an index equal to the child count (such as 3 with three children), puts the
    // label after the last child.
    if ((_insertIndex == -1 || _insertIndex == getChildrenCount()) && _labelText != null) {
      objWriter.println(_labelText);
    }
    objWriter.println(genEndTag(nOutputType));
  }

  /**
   * printHtml
   */
  protected void printHtml(JspWriter objWriter, int nOutputType,
      Collection clChildElements) throws IOException {
    // Unlike the PrintWriter overload, this path applies no filter and passes null to genStartTag.
    objWriter.println(genStartTag(nOutputType, null));
    int index = 0;
    if (clChildElements != null) {
      Iterator it = clChildElements.iterator();
      while(it.hasNext()) {
        if (index == _insertIndex && _labelText != null) {
          objWriter.println(_labelText);
        }
        HtmlElement objElement = (HtmlElement) it.next();
        objElement.printHtml(objWriter, nOutputType);
        index++;
      }
    }
    if ((_insertIndex == -1 || _insertIndex == getChildrenCount()) && _labelText != null) {
      objWriter.println(_labelText);
    }
    objWriter.println(genEndTag(nOutputType));
  }

  public void setLegendLabelText(String labelText) {
    // Only an unset position is fixed. With two children the label goes to index 2, so a third
    // child added later prints after the label, and a later call keeps the earlier position.
    if (_insertIndex == -1) {
      _insertIndex = getChildrenCount();
    }
    _labelText = labelText;
  }

  public void setLegendLabelText(String labelText, int insertIndex) {
    // The index is stored as given; -1 restores placement after the last child.
    _insertIndex = insertIndex;
    _labelText = labelText;
  }

  public String getLegendLabelText() {
    return _labelText;
  }

  public HtmlWidget setVisible(boolean bVisible) {
    return super.setVisible(bVisible);
  }
}
