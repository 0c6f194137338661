/*
 * Computes per-column display widths for HTML tables, using the measures from
 * TextTools.calculateTextLength. The first getOptimalColWidth picks a strategy from the table
 * model: one fixed default for every column, a measure of the data, or a measure of each column's
 * editor type. The data overload measures header labels and then the leading rows, reaching data
 * columns through getDBColumnMapping, and finally clamps each width. The convertToEM methods
 * forward to TextTools.
 */
package com.brirelin.html.servlet.tools;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ListEntry;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class ViewHelper {

  /**
   * Character counts handed to TextTools.calculateTextLength(int) for date, time and date-time
   * editors; they are public and not final, so an assignment anywhere changes the width for every
   * later call.
   */
  public static int TIME_COL_WIDTH = 10;
  public static int DATE_COL_WIDTH = 10;
  public static int DATE_TIME_COL_WIDTH = 26;

  public static int[] getOptimalColWidth(String[] columnNames,
      FlipOrientationTableModel tableModel, HashMap colFormatters, int readAhead,
      int[] minVals, int maxVal, ListEntry[] visColNames, Document dom) {
    int[] defaultWidth = null;

    // A default width other than -1 wins over everything and is copied into every column;
    // otherwise type classification 194 selects the data-based measure, and any other
    // classification selects the editor-based one.
    if (tableModel.getTableInfo().getDefaultWidth() != -1) {
      defaultWidth = new int[columnNames.length];
      for (int i = 0; i < defaultWidth.length; i++) {
        defaultWidth[i] = tableModel.getTableInfo().getDefaultWidth();
      }
    } else if (tableModel.getListType().getTypeClassification() == 194) {
      // No code tables are passed here, so values are measured without code-to-label translation.
      defaultWidth = getOptimalColWidth(null, columnNames, tableModel.getData(),
          colFormatters, readAhead, minVals, maxVal, visColNames, dom);
    } else {
      defaultWidth = getOptimalColWidthForEditors(columnNames, tableModel.getListType(),
          tableModel.getTableInfo());
    }
    return defaultWidth;
  }

  /**
   * Without visible columns this is the identity mapping, e.g. three database columns give {0, 1,
   * 2}; with them, each slot holds what ArrayUtil.containsIgnoreCase returns for that column's
   * value, and the measuring loop treats -1 as a visible column with no database column.
   */
  public static int[] getDBColumnMapping(ListEntry[] visColNames, String[] dbColumnNames) {
    int[] colMapping = null;
    if (visColNames == null) {
      colMapping = new int[dbColumnNames.length];
      for (int i = 0; i < colMapping.length; i++) {
        colMapping[i] = i;
      }
    } else {
      colMapping = new int[visColNames.length];
      for (int i = 0; i < colMapping.length; i++) {
        colMapping[i] = ArrayUtil.containsIgnoreCase(dbColumnNames, visColNames[i].getValue());

      }
    }
    return colMapping;
  }

  private static int[] getOptimalColWidthForEditors(String[] columnNames, ListType listType,
      TableInfo tableInfo) {
    int[] colWidth = new int[columnNames.length];
    // Header widths below 100 are raised to 100, so a header measuring 60 yields 100 while one
    // measuring 140 stays 140; this value is used only when no editor-specific width applies.
    int minSize = 100;
    for (int i = 0; i < colWidth.length; i++) {
      ColumnInfo colInfo = tableInfo.getLineInfo(i);
      int colHeaderSize = TextTools
          .calculateTextLength(TextTools.CALC_BASE_FONT, columnNames[i]);
      colHeaderSize = colHeaderSize < 100 ? minSize : colHeaderSize;
      // The SimpleType casts below rely on isSimple() being true, and branch order matters: a
      // boolean shown as radio buttons is sized as a localized Yes/No pair before the checkbox
      // case is reached.
      if (colInfo.getHolder() != null && colInfo.getHolder().isSimple()) {
        if (colInfo.getHolder().getStyle().isEnumerationAsRadioButton()) {
          colWidth[i] = getRadioEnumerationLength(colInfo.getHolder().getStyle().getCodeSet(), 1);
        } else if (((SimpleType) colInfo.getHolder()).isBoolean()
            && colInfo.getHolder().getStyle().isBooleanViewRadioButton()) {
          String[] yesNo = new String[2];
          yesNo[0] = GUIComponentNLS.getInstance().getNLSText(listType.getDOM(), "button_yes",
              "Yes");
          yesNo[1] = GUIComponentNLS.getInstance().getNLSText(listType.getDOM(), "button_no", "No");
          colWidth[i] = getRadioEnumerationLength(yesNo);
        } else if (((SimpleType) colInfo.getHolder()).isDate()) {
          colWidth[i] = TextTools.calculateTextLength(DATE_COL_WIDTH);
        } else if (((SimpleType) colInfo.getHolder()).isDateTime()) {
          colWidth[i] = TextTools.calculateTextLength(DATE_TIME_COL_WIDTH);
        } else if (((SimpleType) colInfo.getHolder()).isTime()) {
          colWidth[i] = TextTools.calculateTextLength(TIME_COL_WIDTH);
        } else if (((SimpleType) colInfo.getHolder()).isBoolean()
            && colInfo.getHolder().getStyle().isBooleanViewCheckBox()) {
          colWidth[i] = TextTools.calculateTextLength(2);
        } else {
          colWidth[i] = colHeaderSize;
        }
      } else {
        colWidth[i] = colHeaderSize;
      }
    }
    return colWidth;
  }

  /**
   * Concatenates all labels, counting each null or empty one as None, then adds 10 per option; for
   * Yes and No the result is the width of YesNo plus 20.
   */
  private static int getRadioEnumerationLength(String[] enumeration) {
    String totalText = "";
    for (int i = 0; i < enumeration.length; i++) {
      if (enumeration[i] == null || enumeration[i].length() == 0) {
        totalText += "None";
      } else {
        totalText += enumeration[i];
      }
    }
    return TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, totalText)
        + (enumeration.length * 10);
  }

  /**
   * Same measure over column col of a code table; a null row counts as None.
   */
  private static int getRadioEnumerationLength(String[][] codes, int col) {
    String totalText = "";
    for (int i = 0; i < codes.length; i++) {
      if (codes[i] == null || codes[i][col].length() == 0) {
        totalText += "None";
      } else {
        totalText += codes[i][col];
      }
    }
    return TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, totalText) + (codes.length * 10);
  }

  /**
   * 
   * @param dbColumnNames
   *          has to be in the same order as the data array
   * @param visColNames
   *          may be null if dbColumnNames are already ordered in the desired
   *          way
   */
  public static int[] getOptimalColWidth(Map codeTables, String[] dbColumnNames, String[][] data,
      HashMap colFormatters, int readAhead, int[] minVals, int maxVal,
      ListEntry[] visColNames, Document dom) {
    int cols = 0;
    if (visColNames == null) {
      cols = dbColumnNames.length;
    } else {
      cols = visColNames.length;
    }

    int[] dbColMapping = getDBColumnMapping(visColNames, dbColumnNames);

    int[] colWidths = new int[cols];

    // A readAhead of -1 means all rows are measured.
    if (readAhead == -1) {
      readAhead = Integer.MAX_VALUE;
    }

    // First calculate the width of the column headers
    if (visColNames == null) {
      for (int i = 0; i < colWidths.length; i++) {
        String aColName = dbColumnNames[i];
        // A localized label stored under searchColumn_ plus the column name replaces the raw name
        // when the DOM has one, and that label is what gets measured.
        if (dom != null && dom.getNLS().get("searchColumn_" + aColName) != null) {
          aColName = dom.getNLS().get("searchColumn_" + aColName);
        }
        colWidths[i] = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, aColName);
      }
    } else {
      for (int v = 0; v < visColNames.length; v++) {
        // Null entries keep a header width of 0; for the others a null key or label falls back to
        // the entry's value.
        if (visColNames[v] != null) {
          String aColName = visColNames[v].getKey();
          if (dom != null && dom.getNLS().get("searchColumn_" + aColName) != null) {
            aColName = dom.getNLS().get("searchColumn_" + aColName);
          }
          if (aColName == null) {
            aColName = visColNames[v].getValue();
          }
          colWidths[v] = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, aColName);
        }
      }
    }

    // Now calculate the width of the values and choose the maximum
    int rLength = data.length;
    // Only the first readAhead rows are measured, so a long result set costs no more than that.
    for (int i = 0; i < rLength && i < readAhead; i++) {
      // Assure not to run over all data
      String[] aRow = data[i];
      for (int j = 0; j < dbColMapping.length; j++) {
        int dbColIdx = dbColMapping[j];
        if (dbColIdx != -1) {
          // Skip columns in the field map, which are not mapped to database
          // columns
          String aVal = aRow[dbColIdx];
          int vLength = 0;

          // Formatters are looked up by the ListEntry when visible columns exist, else by database
          // column name. getDeclaredMethod finds only a format(String) declared on the formatter's
          // own class, and any failure is swallowed, so the raw value is measured instead.
          if (aVal != null && colFormatters != null && j < dbColumnNames.length) {
            Object aFormatter = null;
            if (visColNames != null) {
              aFormatter = colFormatters.get(visColNames[j]);
            } else {
              aFormatter = colFormatters.get(dbColumnNames[dbColIdx]);
            }

            if (aFormatter != null) {
              try {
                Method formatMethod = aFormatter.getClass().getDeclaredMethod("format",
                    new Class[] {String.class});
                aVal = (String) formatMethod.invoke(aFormatter, new String[] {aVal});
              } catch (Throwable e) {
              }
            }
          }

          if (aVal != null) {
            // A code table keyed by the visible column's key maps the raw value to its label;
            // values without an entry are measured as they are.
            if (codeTables != null && visColNames != null && visColNames[j] != null) {
              Map codes = (Map) codeTables.get(visColNames[j].getKey());
              if (codes != null && aVal != null) {
                String codeValue = (String) codes.get(aVal);
                if (codeValue != null) {
                  aVal = codeValue;
                }
              }
            }
            vLength = TextTools.calculateTextLength(TextTools.CALC_BASE_FONT, aVal.trim());
          }
          // A null value counts as 0, so the header width stands; otherwise the wider of header
          // and value is kept.
          colWidths[j] = Math.max(colWidths[j], vLength);
        }
      }
    }

    for (int i = 0; i < colWidths.length; i++) {
      colWidths[i] = ArrayUtil.getMaxSegment(minVals, colWidths[i]);
      // A maxVal of -1 means no cap; otherwise a width of 250 with maxVal 200 becomes 200.
      if (maxVal != -1) {
        colWidths[i] = Math.min(colWidths[i], maxVal);
      }
    }

    return colWidths;
  }

  public static String convertToEM(int width) {
    return TextTools.convertToEM(width);
  }

  public static String convertToEM(int width, double offset) {
    return TextTools.convertToEM(width, offset);
  }
}
