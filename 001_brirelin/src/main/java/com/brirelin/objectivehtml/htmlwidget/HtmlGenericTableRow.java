package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Iterator;

import javax.servlet.jsp.JspWriter;

/**
  * Table row of a HtmlGenericTable, rendered with a configurable tag.
  *
  */
public class HtmlGenericTableRow extends HtmlTableRow {

  /**
    * Constructs the row with the passed in number of cells.
    *
    * @param objParent   The parent HtmlGenericTable which will contain this row.
    * @param nColumns    The number of cells in the row.
    * @param tagName     The tag name used for the row element.
    * @param colTagName  The tag name used for the cell elements.
    */
  protected HtmlGenericTableRow ( HtmlGenericTable objParent, int nColumns, String tagName, String colTagName)
    throws InvalidParentWidgetException, InvalidChildWidgetException {

    super( objParent, nColumns, tagName, colTagName);
    // Every row built this way carries the divTableRow class, so it renders like a table row.
    setClassAttribute( HtmlGenericTable.DIV_TABLE_ROW_CLASS );
  }


   /**
    * Constructs a row without a parent, rendered as a div element.
    *
    * @param nColumns    The number of cells in the row.
    */
  protected HtmlGenericTableRow ( int nColumns )
    throws InvalidParentWidgetException, InvalidChildWidgetException {

    // A row without a parent is always written with div tags, whatever the row and cell tag names.
    super(nColumns);
    m_sStartTag = "div";
    m_sEndTag = "div";
  }
   

   /**
    * Constructs the row rendered as a tr element. The created row will not
    * contain child cells.
    *
    * @param objParent   The parent HtmlGenericTable which will contain this row.
    */
  protected HtmlGenericTableRow ( HtmlGenericTable objParent) 
    throws InvalidParentWidgetException, InvalidChildWidgetException {

    // Always written as "tr", with no cells, whatever row tag the parent table uses.
    super(objParent);
    m_sStartTag = "tr";
    m_sEndTag = "tr";
  }

  /**
    * Append a column to the end of the row only.
    * Row must have been pre-constructed.
    *
    */
  protected HtmlTableCell appendTableCell() {

       try {
         // The cell is created with the row's cell tag. A construction failure returns null
         // instead of throwing.
         return new HtmlGenericTableCell(  this, m_colTag );
       }
      catch (InvalidParentWidgetException ipwe) {}
      catch (InvalidChildWidgetException ipwe) {}
      return null;
 }   

  /**
    * Returns a reference to the table cell in this table row at position nCol.
    *
    * @param nCol  The index of the cell in the table row to return.
    * @return A reference to the table cell at index nCol.
    */
   public HtmlTableCell getTableCell ( int nCol ) {
      // The cast holds because isValidChildWidget admits only HtmlGenericTableCell children.
      return (HtmlGenericTableCell) getChildWidget( nCol );
   }  

  /**
    * Checks if the HtmlWidget passed into this method is a valid child
    * widget to be added. The only type of widget that can be added
    * is a HtmlGenericTableCell object.
    *
    * @param objHtmlWidget   The HtmlWidget to be tested as a valid child widget.
    * @return A reference to this HtmlGenericTableRow object if the passed in HtmlWidget is valid.
    * @exception InvalidChildWidgetException Thrown whenever the HtmlWidget being added
    *                                        is not a HtmlGenericTableCell object.
    */
  protected HtmlContainerWidget isValidChildWidget ( HtmlWidget objHtmlWidget )
    throws InvalidChildWidgetException {

    // Applies to every child added to the row, so each one can be cast to HtmlGenericTableCell.
    if ( !(objHtmlWidget instanceof HtmlGenericTableCell )) {
      throw new InvalidChildWidgetException(
        "The only valid child widget of HtmlDIVTableRow is a HtmlDIVTableCell object."
      );
    }

    return this;
  }


  /**
     * Outputs the entire contents of this HtmlElement object into the passed in
     * JspWriter object.
     *
     * @param objWriter       The JspWriter object that this row is to
     *                        be written to.
     * @param nOutputType     The type of HTML object to output.
     * @param clChildElements A collection of child elements to be outputted by
     *                        the container. These child elements will be
     *                        output between the start and end tags.
     * @exception IOException Thrown if an input/output error was encountered when
     *                        attempting to use the passed in JspWriter object.
     * @see #DHTML_OUTPUT
     * @see #HTML401_STRICT_OUTPUT
     * @see #HTML401_TRANSITIONAL_OUTPUT
     * @see #HTML32_OUTPUT
     * @see #HTML20_OUTPUT
     * @see #XML_OUTPUT
     * @see #XHTML10_STRICT_OUTPUT
     * @see #XHTML10_TRANSITIONAL_OUTPUT
     * @see #WAP_OUTPUT
     * @see com.brirelin.objectivehtml.utils.CurrentOutputType CurrentOutputType
     */

    protected void printHtml ( JspWriter objWriter, int nOutputType, Collection clChildElements ) throws IOException {
        super.printHtml( objWriter, nOutputType, clChildElements );
    }


    /**
     * Outputs the entire contents of this HtmlElement object into the passed in
     * PrintWriter object.
     * The element will be grouped with its child elements in a single parent element
     * unlike other container elements
     *
     * @param objWriter       The PrintWriter object that this row is to
     *                        be written to.
     * @param nOutputType     The type of HTML object to output.
     * @param clChildElements A collection of child elements to be outputted by
     *                        the container. These child elements will be
     *                        output between the start and end tags.
     * @param filter          An optional HtmlPrintFilter for this print job.
     * @exception IOException Thrown if an input/output error was encountered when
     *                        attempting to use the passed in PrintWriter object.
     * @see #DHTML_OUTPUT
     * @see #HTML401_STRICT_OUTPUT
     * @see #HTML401_TRANSITIONAL_OUTPUT
     * @see #HTML32_OUTPUT
     * @see #HTML20_OUTPUT
     * @see #XML_OUTPUT
     * @see #XHTML10_STRICT_OUTPUT
     * @see #XHTML10_TRANSITIONAL_OUTPUT
     * @see #WAP_OUTPUT
     * @see com.brirelin.objectivehtml.utils.CurrentOutputType CurrentOutputType
     */


    protected void printHtml ( PrintWriter objWriter,
                               int nOutputType,
                               Collection clChildElements,
                               HtmlPrintFilter filter ) throws IOException {

        // If an exclude filter is used, and it excludes us then don't output anything
        if(filter != null)
        {
            // A filter that matches this row suppresses the row together with all its children.
            if(filter.filterElement(this))
                return;
        }

        // A null or empty start tag skips only that line; the children are still printed. Each tag
        // and each child's output goes on its own line.
        String st = genStartTag(nOutputType,filter);
        if(st != null && st.length()>0)
            objWriter.println( st);

        // Only the children in clChildElements are printed, so the caller decides which children
        // are written.
        Iterator it = clChildElements.iterator();
        while ( it.hasNext() ) {
            HtmlElement objElement = (HtmlElement) it.next();

            // The filter is passed down, so each child can also be filtered out.
            objElement.printHtml( objWriter, nOutputType, filter );
        }

        // The end tag is generated without the filter.
        String et = genEndTag(nOutputType);
        if(et != null && et.length()>0)
            objWriter.println( et);
    }


}
