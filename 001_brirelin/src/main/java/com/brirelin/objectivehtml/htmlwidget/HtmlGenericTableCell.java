package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
  * Table cell of a HtmlGenericTable, rendered with a configurable tag.
  *
  */
public class HtmlGenericTableCell extends HtmlTableCell {

  /**
   * Constructs the HtmlGenericTableCell object with the passed in parent HtmlGenericTableRow
   * object.
   *
   * @param objParent         The parent HtmlGenericTableRow to contain this cell.
   * @param tagName           The tag name used for the cell element.
   */
  protected HtmlGenericTableCell( HtmlGenericTableRow objParent, String tagName)
      throws InvalidParentWidgetException, InvalidChildWidgetException {

    super(objParent, tagName);
    // Every new cell starts as a data cell.
    this.setTableHeader( false );
  }

  

  /**
    * Sets whether this HtmlGenericTableCell object is to be displayed as a table
    * header or table data.
    *
    */
  public void setTableHeader ( boolean bTableHeader ) {
    // This override only records the flag and leaves the tag given at construction unchanged.
    m_bTableHeader = bTableHeader;
  }


}
