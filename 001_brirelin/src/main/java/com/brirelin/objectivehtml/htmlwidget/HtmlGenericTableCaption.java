package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentElementException;

/**
  * Caption of a HtmlGenericTable, rendered with a configurable tag.
  *
  */
public class HtmlGenericTableCaption extends HtmlTableCaption {

   private HtmlGenericTable    m_objParentElement;


 /**
   * Constructs the caption for the passed in parent table using the
   * passed in tag name.
   *
   * @param objParent   The HtmlGenericTable object containing this caption.
   * @param tagName     The tag name used for the caption element.
   */
  protected HtmlGenericTableCaption ( HtmlGenericTable objParent, String tagName )
    throws InvalidParentElementException {

    // The parent is also kept as a HtmlGenericTable, so getHtmlDIVTable needs no cast.
    super( objParent );
    m_objParentElement = objParent;
    // Both tags are replaced with tagName after the superclass constructor has run.
    m_sEndTag = tagName;
    m_sStartTag = tagName;
  }


 /**
   * Returns a reference to the table containing this caption.
   *
   * @return A reference to the HtmlGenericTable containing this caption.
   */
  public HtmlGenericTable getHtmlDIVTable () {
    return m_objParentElement;
  }

}
