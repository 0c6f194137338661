package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.objectivehtml.htmlwidget.exception.InvalidChildWidgetException;
import com.brirelin.objectivehtml.htmlwidget.exception.InvalidParentWidgetException;

/**
 * A factory for creating HtmlTable instances. This lets us make a change that determines whether
 * we want to create a DIV or SPAN based table instead of explicitly specifying it each time.
 */
public class HtmlTableFactory {


  /**
   * Flags selecting DIV or SPAN based tables; when both are off, plain tables are created.
   */
  boolean _useDivTable = false;
  boolean _useSpanTable = false;

  /**
   * One eagerly created shared instance. Flags set on it change what every caller of getInstance
   * gets from createTable.
   */
  private static final HtmlTableFactory _instance = new HtmlTableFactory();

  public HtmlTable createTable(HtmlContainerWidget objParent) throws InvalidParentWidgetException, InvalidChildWidgetException {
    // The div flag is checked first, so when both flags are on, div-based tables are created.
    if(_useDivTable) {
      return new HtmlGenericTable(objParent,"div");
    } else if(_useSpanTable) {
      return new HtmlGenericTable(objParent,"span");
    } else
      return new HtmlTable(objParent);
  }

  public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException,
          InvalidChildWidgetException {

    
    if(_useDivTable) {
      return new HtmlGenericTable(objParent,nRows,nColumns,"div");
    } else if(_useSpanTable) {
      return new HtmlGenericTable(objParent,nRows,nColumns,"span");
    } else
      return new HtmlTable(objParent, nRows, nColumns);
  }

  /**
   * createSpanTable and createDivTable ignore both flags and always build the named kind of table.
   */
  public HtmlTable createSpanTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException,
          InvalidChildWidgetException {
    return new HtmlGenericTable(objParent,nRows, nColumns, "span");
  }

  public HtmlTable createDivTable(HtmlContainerWidget objParent, int nRows, int nColumns) throws InvalidParentWidgetException,
          InvalidChildWidgetException {
    return new HtmlGenericTable(objParent,nRows, nColumns, "div");
  }

  /**
   * Creates new table element whose tags for the table and its
   * descendants can be customized.
   * @see HtmlGenericTable
   * @see HtmlTag
   * 
   * 
   * @param objParent - parent widget
   * @param nRows     - number of rows
   * @param nColumns  - number of columns
   * 
   * @param tagName      - Overides default tag name for the root table tag
   * @param capTag       - Overides default tag name for the root caption tag
   * @param rowTag       - Overides default tag name for the root row tag 
   * @param colTag       - Overides default tag name for the root column tag
   * @param headTag      - Overides default tag name for the root table header tag
   * @param footerTag    - Overides default tag name for the root table footer tag
   * @param bodyTag      - Overides default tag name for the root table body tag
   * 
   * @return HtmlTable instance (a HtmlGenericTable)
   * 
   * @throws InvalidParentWidgetException
   * @throws InvalidChildWidgetException
   */
  public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns, 
      String tagName, String capTag, String rowTag, String colTag, String headTag, String footerTag, String bodyTag) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    // The variants that take tag names always return an HtmlGenericTable, whatever the flags say.
    return new HtmlGenericTable(objParent, nRows, nColumns, 
        tagName, capTag, rowTag, colTag, headTag, footerTag, bodyTag);
  }
  /**
   * convenience method
   * @see #createTable(HtmlContainerWidget, int, int, String, String, String, String, String, String, String)
   */
  public HtmlTable createTable(HtmlContainerWidget objParent, int nRows, int nColumns, 
      String tagName, String capTag, String rowTag, String colTag) throws InvalidParentWidgetException,
      InvalidChildWidgetException {
    return new HtmlGenericTable(objParent, nRows, nColumns, 
        tagName, capTag, rowTag, colTag);
  }
  
  public static HtmlTableFactory getInstance() {
    return _instance;
  }

  public void setUseDivTable(boolean useDivTable) {
    // Only tables created after this call are affected, because the flag is read inside
    // createTable.
    _useDivTable = useDivTable;
  }

  public void setUseSpanTable(boolean useSpanTable) {
    _useSpanTable = useSpanTable;
  }
  


}
