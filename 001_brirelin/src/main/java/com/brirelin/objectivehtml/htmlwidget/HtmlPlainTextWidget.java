/*
 * Writes a caller-given string verbatim, with no tags or escaping, in place of an element.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;

public class HtmlPlainTextWidget extends HtmlContainerWidget {

  private String _htmlContent;

  public HtmlPlainTextWidget(HtmlContainerWidget container, String htmlContent) {
    super(container);
    _htmlContent = htmlContent;
  }
  
  public void printHtml(PrintWriter objWriter, 
    int nOutputType, HtmlPrintFilter filter) throws IOException {
    if (filter != null && filter.filterElement(this)) return;
    if (isVisible()) {
      // Uses print rather than println, so no line break follows. Null content prints as null.
      objWriter.print(_htmlContent);
    }
  }
  
  public void setHTMLContent(String htmlContent) {
    _htmlContent = htmlContent;
  }
  
  public String toString() {
    // Returns the raw content, which may be null.
    return _htmlContent;
  }

}
