/*
 * An abstract container that can be built with or without a parent. Every override here only calls
 * the superclass method with the same arguments, so appending, inserting, visibility and destroy
 * behave exactly as HtmlContainerWidget defines them.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.NotEqualsHtmlFormException;

public abstract class HtmlUnrestrictedContainerWidget extends HtmlContainerWidget {

  public HtmlUnrestrictedContainerWidget(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
    super(objParent);
  }

  /**
   * The no-argument form leaves the widget without a parent, which makes it a root of a widget
   * tree.
   */
  public HtmlUnrestrictedContainerWidget() {
  }

  public HtmlWidget setVisible(boolean bVisible) {
    return super.setVisible(bVisible);
  }

  public HtmlContainerWidget appendChild(HtmlWidget objHtmlWidget) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
    return super.appendChild(objHtmlWidget);
  }

  public HtmlContainerWidget insertChild(HtmlWidget objHtmlWidget, int nPosition) throws NotEqualsHtmlFormException, InvalidChildWidgetException {
    return super.insertChild(objHtmlWidget, nPosition);
  }

  public void destroy() {
    super.destroy();
  }
}
