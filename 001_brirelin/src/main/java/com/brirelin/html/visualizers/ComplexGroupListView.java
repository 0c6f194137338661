/*
 * Renders a list of complex items as an HTML table, with a detail area and an optional sidebar for
 * the selected entry. populateView builds the header buttons when the table info shows a header,
 * then builds the body, and then fills it either one row per child (fillTableWithData) or in
 * flipped orientation (fillFlippedTableWithData); it calls applySelection last. dispatchCell
 * renders each cell. It embeds a simple type's editor HTML unescaped and escapes all other text
 * with escapeHtml. markError and resetError toggle _markError and recolor the selected column, and
 * release frees the shared _tableModel before the superclass does.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.servlet.tools.BrowserInformation;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import javax.servlet.http.HttpServletRequest;

/**
 * ComplexGroupListView displays multiple complex types in a table.
 */
public class ComplexGroupListView extends AbstractTableListView implements HTMLConstants, CSSConstants {

    public ComplexGroupListView(ListType complexGroupList) {
        super(complexGroupList);
    }

    public void display(boolean enabled) {
    }

    /**
     * The flag is set before recoloring so that colorSelectedColumn sees the error state;
     * resetError does the same in reverse.
     */
    public void markError() {
        _markError = true;
        colorSelectedColumn(getListVisualizerListT(), getSelectedRowIndex());
    }

    /**
     * The superclass builds the container first, so the class attribute can only be set after that
     * call.
     */
    protected void defaultBuild() {
        super.defaultBuild();
        getContainer().setClassAttribute("jax-cgl-visualizer");
        // The header class is added only when the view has a header or separator caption and its
        // style also shows a caption.
        if (hasHeaderOrSeparatorCaption() && getStyle().hasCaption()) {
            appendClassAttribute(getBorderArea(), "jax-group-header");
        }
    }

    public void resetError() {
        _markError = false;
        colorSelectedColumn(getListVisualizerListT(), getSelectedRowIndex());
    }

    public void release() {
        // The null check lets release run on a view whose table model was never set.
        if (_tableModel != null) {
            _tableModel.release();
        }

        super.release();
    }

    public void setVisible(boolean value) {
        super.setVisible(value, getContainer());
    }

    public void populateView() {
        // The superclass populates first, which provides the table and the model used below.
        super.populateView();

        //table native visualizer -------------------------------------------
        ListType listType = (ListType) getModel();

        // The header button row is built only when the table info shows a header.
        if (_tableModel.getTableInfo().isShowingHeader()) {
            HtmlTable buttonHolder = buildTableHeaderButtonHolder(getListVisualizerListT());
            // The count starts at 1 and adds whatever the custom actions and non-empty buttons
            // contribute, e.g. 1 + 2 custom + 1 button = 4, which then sizes the header's action
            // control.
            int actionButtons = 1;

            actionButtons += addCustomActions(buttonHolder, false, getModel());

            // Buttons that need entries are added only when the list has children.
            if (getModel().getDirectChildrenSize() > 0) {
                actionButtons += addNonEmptyButtonElementsToButtonArea(buttonHolder);
            }
            if (_pageActionCount == 0) {
            }
            setActionControlHeaderSize(buttonHolder, actionButtons);
        }

        // The body is built even for an empty list; only the data filling below is skipped when
        // there are no children.
        buildTableBody(_tableModel, listType, getListVisualizerListT(), false);

        if (getModel().getDirectChildrenSize() > 0) {
            // A flipped model puts children in columns instead of rows, so it needs its own fill
            // routine.
            if (_tableModel.isFlipped()) {
                //flipping the table coordinates
                fillFlippedTableWithData(getListVisualizerListT(), _tableModel, listType);
            } else {
                fillTableWithData(getListVisualizerListT(), _tableModel, listType);
            }
        }
        // The selection is applied after the cells exist so that the column coloring and the
        // detail area match the freshly built table.
        applySelection(getSelected());
    }

    /**
     * Records the selection and recolors its column. It then either hides the sidebar and clears
     * the details, or rebuilds the detail area with the selected type's visualizer. Finally it
     * writes the sidebar anchor or clears it.
     */
    public void applySelection(Type selectedType) {
        setLastSelectedType(selectedType);
        colorSelectedColumn(getListVisualizerListT(), getSelectedRowIndex());
        String encodedSelection = "";
        String sideLabel = "";
        int selectedIndex = -1;

        // The detail and sidebar are hidden when there is no usable selection, when the list info
        // hides the editor panel, or when the table edits in dialog mode.
        if (selectedType == null
                || selectedType.isReleased()
                || (getStyle().getListInfo() != null && getStyle().getListInfo().hideEditorPanel())
                || (getStyle().getTableInfo() != null && (getStyle().getTableInfo().isDialogEditMode()))) {
            if (_sideBarCell != null) {
                _sideBarCell.setClassAttribute("jax-invisible-field jax-sidebar");
                ((HtmlTableCell) _sideBarCell.getParent().getChild("jax-sidebar-content")).setColSpan(2);
            }
            if (getListVisualizerDetailsArea() != null) {
                getListVisualizerDetailsArea().getChildrenWidgets().clear();
            }
        } else {
            if (_sideBarCell != null && useSideBar()) {
                _sideBarCell.setClassAttribute("jax-sidebar");
            }
            encodedSelection = XPathEncoder.encode(selectedType, getContext());
            sideLabel = selectedType.getStyle().getCaptionTitleLabel();
            // The index is 1-based, e.g. the third entry gives 3. It stays -1 in the hidden
            // branch, and that later clears the sidebar text.
            selectedIndex = selectedType.getParentList().getList().indexOf(selectedType) + 1;

            if (getListVisualizerDetailsArea() != null) {
                // The old detail div is removed before a new one is created, so the list area
                // holds only one detail area.
                getListVisualizerArea().removeHtmlWidget(getListVisualizerDetailsArea());
            }
            setListVisualizerDetailsArea(new HtmlDiv(getListVisualizerArea()));
            getListVisualizerDetailsArea().setClassAttribute("jax-list-detail");
            // The factory returns a populated visualizer for the selection, and its HTML component
            // becomes the detail content.
            HTMLVisualizer renderer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(
                    this, selectedType, getContext());
            getListVisualizerDetailsArea().appendChild(renderer.getHTMLComponent());
        }

        HttpServletRequest request = getHTTPRequest();
        if (_sideAreaSpan != null) {
            // -1 means no selection is shown, so the sidebar text is cleared and the list border
            // set to 0px.
            if (selectedIndex != -1) {
                // On IE the label is wrapped in a div with the index appended, e.g. "Address (3)";
                // on other browsers the label is dropped.
                if(BrowserInformation.getInstance(request).isIE()) {
                    sideLabel = "<div class=\"jax-cgl-table-sidbbar-text\">"+sideLabel+" ("+selectedIndex+")"+"</div>";
                }
                else {
                    sideLabel = "";
                }
                String collapseAction = getColExpActionForSideSpan(selectedType, encodedSelection);
                // Builds the collapse anchor and its image with IDs derived from the encoded
                // selection. It is set as the span's text, so the markup is built here as a
                // string.
                _sideAreaSpan.setText("<div class=\"jax-cgl-table-sidebar\"><a id=\"anchor_" + encodedSelection
                        + "\"   href=\"" + "javascript:void(0);" + "\" onclick=\"javascript:"
                        + collapseAction + "\""
                        + " onkeydown=\"javascript: return handleAnchorClick(event);\""
                        + ">"
                        + "<img "
                        + "class=\""+"jax-sidebar-expcol-image"+"\""
                        + " id=\"img_list_"
                        + encodedSelection
                        + "\""
                        + " src=\""
                        + getImageLocation("collapse_16x16.gif")
                        + "\" alt=\"expand/collapse\"" + "/></a><br/><br/>" + sideLabel + "</div>");
                // Passing null removes the border override so that the stylesheet border applies
                // again.
                getListVisualizerArea().setStyleAttribute("border", null);
            } else {
                _sideAreaSpan.setText("");
                getListVisualizerArea().setStyleAttribute("border", "0px");
            }
        }
    }

    /**
     * Puts a line break after every character, e.g. "ab" becomes "a<br/>b<br/>"; an empty label
     * gives an empty string.
     */
    private String breakTitle(String sideLabel) {
       String out = "";
       for(int i=0; i< sideLabel.length(); ++i) {
           out += sideLabel.substring(i, i+1);
           out += "<br/>";
       }
        return out;
    }
    
    /**
     * Table row 0 is the header and table column 0 holds the row actions, so model cell (r, c)
     * goes to table cell (r+1, c+1). The loop therefore runs i from 1 to getRowCount().
     */
    public void fillTableWithData(HtmlTable table, FlipOrientationTableModel tableModel,
            ListType listType) {
        HtmlTableCell tCell;
        int numberOfRows = tableModel.getRowCount() + 1;
        int numberOfColumns = tableModel.getColumnCount();
        TableInfo tableInfo = tableModel.getTableInfo();
        int actionButtonCount = 0;
        for (int i = 1; i < numberOfRows; i++) {

            tCell = table.getTableCell(i, 0);
            new HtmlText(tCell);
            tCell.setClassAttribute("jax-list-row-action");
            // With selection mode "none", the row action cell is hidden but still created, so the
            // column indices stay the same.
            if (getStyle().getListInfo() != null
                    && getStyle().getListInfo().getSelectionMode().equals("none")) {
                tCell.setStyleAttribute("display", "none");
            }
            {
                // Model row i-1 is taken to be the list's direct child i-1, so the children's
                // order must match the model's rows.
                Type child = (Type) listType.getDirectChildren().get(i - 1);
                String tXPath = XPathEncoder.encode(child, getContext());

                if (listType.getStyle().isDialogMode()) {
                    // The widest row's button count is kept, so that the header action control is
                    // sized to fit every row.
                    int addedCount = addRowActionControls(tCell, child, i - 1);
                    if (addedCount > actionButtonCount) {
                        actionButtonCount = addedCount;
                    }
                }

                // An invisible child hides its whole row, not just the action cell.
                if (!child.getStyle().isVisibleAtRuntime()) {
                    tCell.getTableRow().setStyleAttribute("display", "none");
                }

                if (!getStyle().isEnabled()) {
                    appendClassAttribute(tCell, "jax-disabled");
                }
                for (int j = 0; j < numberOfColumns; j++) {
                    Type cellType = tableModel.getTypeAt(i - 1, j);
                    tCell = table.getTableCell(i, (j + 1));
                    tCell.setClassAttribute("jax-list-cell");
                    // Even table rows get the even style, so the first data row (table row 1) gets
                    // the odd style.
                    appendClassAttribute(tCell,i % 2 == 0 ? tableInfo.getCSSEvenStyle(child): tableInfo.getCSSOddStyle(child));
                    Object tableValue = tableModel.getValueAt(i - 1, j);
                    //give cell an ID
                    tCell.setID(XPathEncoder.encode(child, getContext()) + "_cell_" + (j+1));
                    //set css class & style
                    ColumnInfo colInfo = tableInfo.getLineInfo(j);
                    String cellClass = colInfo.getCSSStyle();
                    // A column with line width 0 is still filled but hidden, which keeps the cell
                    // positions aligned.
                    if (colInfo.getLineWidth() == 0) {
                        tCell.setStyleAttribute("display", "none");
                    }

                    if (cellClass != null) {
                        appendClassAttribute(tCell, cellClass);
                    }

                    //set alignment
                    String cellHAlign = colInfo.getHAlign();
                    if (cellHAlign != null) {
                        appendClassAttribute(tCell, "jax-text-" + cellHAlign);
                    }
                    // The character limit comes from getMaxColChars() at the same model column j.
                    dispatchCell(colInfo, cellType, tableValue, tCell, listType, tXPath, getMaxColChars()[j]);
                }
                // The last table column gets the last-column class and an empty span that serves
                // as the entry's state indicator.
                HtmlTableCell lastCell = table.getTableCell(i, table.getColumns() - 1);
                appendClassAttribute(lastCell, "jax-list-last-column");
                // create the right-most place holder for the state indicator
                HtmlSpan indicator = new HtmlSpan(lastCell);
                indicator.appendClassAttribute("jax-listEntry-state-indicator");
            }
        }
        // Runs after all rows, so the header sizing uses the largest count found.
        setActionControlHeaderSize(table, actionButtonCount);
    }

    /**
     * Fills one cell from a model value and returns the simple-type visualizer it created, or
     * null. Simple types become embedded editor HTML. Complex types use their display value, and
     * all other objects use toString, optionally abbreviated, escaped and wrapped in an edit link
     * or an image.
     */
    public HTMLVisualizer dispatchCell(ColumnInfo colInfo, Type cellType, Object value, HtmlContainerWidget cell,
            ListType listType, String tXPath, int maxChars) {
        String fieldHTML = null;
        boolean specialSchemaTypeRenderedHTML = false;
        boolean isImage = false;
        HTMLVisualizer vis = null;
        if (value != null) {
            if (value instanceof Type) {
                Type typedValue = (Type) value;

                // Simple types show their editor component. Left or right alignment makes it float
                // inside a 95%-width span. The flag keeps it from being abbreviated or escaped.
                if (typedValue.isSimple()) {
                    SimpleTypeView view = (SimpleTypeView) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(
                            this, typedValue, getModel());
                    vis = view;
                    if (view != null) {
                        String floatStyle = "";
                        fieldHTML = view.getHtmlEditorComponent().toString();
                        if ("right".equalsIgnoreCase(colInfo.getHAlign())
                                || "left".equalsIgnoreCase(colInfo.getHAlign())) {
                            floatStyle = "style=\"width:95%; float:" + colInfo.getHAlign() + ";\"";
                        }
                        fieldHTML = "<span " + floatStyle + ">" + fieldHTML + "</span>";
                        specialSchemaTypeRenderedHTML = true;
                    }

                } else {
                    fieldHTML = typedValue.getDisplayValue();
                }
            } else {
                // A three-element array in a column with an icon expression is treated as an
                // image: element 1 is the image path and element 2 the alt text, and element 0 is
                // overwritten with "ICON".
                if (value instanceof Object[]) {
                    if (colInfo.getIconExpression() != null) {
                        Object[] objValue = (Object[]) value;
                        if (objValue.length == 3) {
                            objValue[0] = "ICON";
                            isImage = true;
                        }
                    }
                }

                fieldHTML = value.toString();
            }
        }

        if (fieldHTML == null) {
            fieldHTML = "";
        }
        // Abbreviation cuts the text to maxChars and appends "...", e.g. maxChars 5 turns
        // "abcdefgh" into "abcde...". A negative limit disables it.
        if (_useTextAbbreviation && !specialSchemaTypeRenderedHTML && maxChars >= 0) {
            if (fieldHTML.length() > maxChars) {
                fieldHTML = fieldHTML.substring(0, maxChars);
                fieldHTML += "...";
            }
        }
        if (specialSchemaTypeRenderedHTML) {
            // Auto-escaping is turned off so that the editor's markup stays intact.
            cell.setAutoEscape(false);
            cell.setText(fieldHTML);
            appendClassAttribute(cell, "jax-visualizer");
        } else {

            // The text is escaped here and auto-escaping is then disabled, so the link or image
            // markup added next is not escaped a second time.
            fieldHTML = escapeHtml(fieldHTML);
            HtmlText viewText = new HtmlText(cell);
            viewText.setAutoEscape(false);
            if(isUsingEditButton()) {
                boolean refreshHTMLTree = false;
                String iteCall = getInTableEditLink(tXPath, refreshHTMLTree);
                fieldHTML = "<a href=\"javascript:void(0);\" onclick=\""+iteCall+"\">"+fieldHTML
                    +"</a>";
            }
            if(isImage && (value instanceof Object[])) {
                Object[] oo = (Object[])value;
                if(oo!=null && oo[1] != null) {
                    // The image path gets the DOM handler's image base as a prefix when a handler
                    // exists, and is escaped before it goes into the src attribute.
                    String exCol = 
                        ((getDOMHandler()!=null)?
                                getDOMHandler().getImageBase() : "") 
                        +              oo[1];
                    String alterText = (String) oo[2];
                    viewText.setText("<img class=\""+"jax-list-cell-content-image"+"\" src=\""+escapeHtml(exCol)+"\"/>"
                            + ((alterText==null)?"" : escapeHtml(alterText)));
                }

                else if(oo!=null && oo[2] != null) {
                    // Without an image path, only the escaped alt text is shown.
                    viewText.setText(escapeHtml(oo[2].toString()));
                }
            }
            else {
                viewText.setText(fieldHTML);
            }
        } // specialSchemaTypeRenderedHTML
        // vis is non-null only when a simple type view was found.
        return vis;
    }

    /**
     * In flipped mode each child is a table column and column 0 holds the row labels taken from
     * model column 0. Row offset 1 leaves table row 0 for the header.
     */
    public void fillFlippedTableWithData(HtmlTable table,
            FlipOrientationTableModel tableModel, ListType listType) {
        HtmlTableCell tCell;
        HtmlText viewText;
        int rowOffSet = 1;
        int modelRows = tableModel.getRowCount();
        int modelCols = tableModel.getColumnCount();
        for (int i = 0; i < modelRows; i++) {
            // fill first table cell in row with label value
            // labels first cell in all rows
            Object valueObject = tableModel.getValueAt(i, 0);
            // Type values show their display value instead of toString.
            String value = valueObject.toString();
            if (valueObject instanceof Type) {
                value = ((Type)valueObject).getDisplayValue();
            }
            tCell = table.getTableCell(i + rowOffSet, 0);
            tCell.setText(value);
        }
        int modelColCount = 0;
        // Table column i reads model column i and ColumnInfo i, while modelColCount, one behind i,
        // selects the matching child.
        for (int i = 1; i <= modelCols; i++) {
            // fill rest of the cells with values
            String cellClass = null;
            String cellHAlign = null;
            String cellVAlign = null;
            Type child = (Type) listType.getDirectChildren().get(modelColCount);
            TableInfo tableInfo = tableModel.getTableInfo();
            if (tableInfo != null) {
                ColumnInfo colInfo = tableInfo.getLineInfo(i);
                cellClass = colInfo.getCSSStyle();
                cellHAlign = colInfo.getHAlign();
                cellVAlign = colInfo.getVAlign();
            }
            modelColCount++;
            for (int j = 0; j < modelRows; j++) {
                tCell = table.getTableCell(j + rowOffSet, i);
                tCell.setClassAttribute("jax-list-cell");
                if (cellClass != null) {
                    appendClassAttribute(tCell, cellClass);
                }
                if (cellHAlign != null) {
                    appendClassAttribute(tCell, "jax-text-" + cellHAlign);
                }
                // Without a vertical alignment the cell is aligned left.
                if (cellVAlign != null) {
                    appendClassAttribute(tCell, "jax-text-" + cellVAlign);
                } else {
                    tCell.setAlign("left");
                }
                viewText = new HtmlText(tCell);
                Object cellValue = tableModel.getValueAt(j, i);
                String text = cellValue != null ? cellValue.toString() : null;

                if (text == null) {
                    text = "";
                }
                // The text is escaped manually and auto-escaping is turned off, so it is escaped
                // exactly once.
                viewText.setAutoEscape(false);
                viewText.setText(escapeHtml(text));
            }
        }
    }

    /**
     * Replaces the five HTML-special characters, e.g. a<b & "c" becomes a&lt;b &amp;
     * &quot;c&quot;. The text must not be null.
     */
    private static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public String getCSSClass() {
        return "jax-cgl-table";
    }

    /**
     * No label widget is created for this view; both overloads return null.
     */
    protected HtmlContainerWidget createLabel() {
        return null;
    }

    protected HtmlWidget createLabel(HtmlContainerWidget borderArea) {
        return null;
    }

}
