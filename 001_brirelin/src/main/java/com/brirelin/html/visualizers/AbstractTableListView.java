/*
 * Renders a list model as an HTML table and adds list styling and selection controls. populateView
 * wraps the list in a FlipOrientationTableModel held in _tableModel. buildTableBody then writes
 * the header cells: one header per model column, or in flipped orientation one numbered cell per
 * list child with optional new, copy and delete controls. colorSelectedColumn later sets odd/even
 * row classes, mouse handlers and radio buttons on the built table. Column character limits are
 * computed once from the table model and cached. After initialization, applyDefaultSelection picks
 * a startup selection, or restores one from the UI state.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.html.servlet.tools.ViewHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

/**
 * Is a visualization of a list in tabular form.
 */
public abstract class AbstractTableListView extends AbstractListView {

    protected boolean _isTableAsColumn = false;
	
	public static int LIST_CHANGE_DIRECTION_AFTER = 1;
	public static int LIST_CHANGE_DIRECTION_BEFORE = -1;
	public static int LIST_CHANGE_DIRECTION_AT_END = 0;
	
	/**
	 * Filled only by getMaxColChars on its first call, from the current table model, and reused
	 * afterwards; -1 marks a column with no limit.
	 */
	private int[] _maxColChars;
	/**
	 * When true, a header label longer than its column's limit from getMaxColChars is cut to the
	 * limit and "..." is appended.
	 */
	protected boolean _useTextAbbreviation = false;

    public AbstractTableListView() {
        super();
    }

    public AbstractTableListView(ListType model) {
        super(model);
    }

    /**
     * Apply scrollers to control the height of the list
     */
    public void applyScrollers() {
        // A value of -1 means no fixed height, so the list area keeps its natural size; any other
        // value, for example 200, becomes "200px" with overflow auto so the list scrolls inside
        // the area.
        int tableHeight = getTableHeight();

        if (tableHeight != -1) {
            this.getListVisualizerListAreaDiv().setStyleAttribute("height", tableHeight
                    + "px");
            this.getListVisualizerListAreaDiv().setStyleAttribute("overflow", "auto");
        }
        // For HTML-to-PDF output the height is removed again so the whole list is rendered;
        // overflow is left as set.
        if (getDOM().isHTML2PDF()) {
            this.getListVisualizerListAreaDiv().setStyleAttribute("height", null);
        }
    }
    
    /**
     * Returns the widget the HTML of the list is put in.
     * @return The border area if one is present, otherwise the list area.
     */
    public HtmlWidget getHtmlEditorComponent() {
        if (getBorderArea() != null) {
            return getBorderArea();
        } else {
            return getListVisualizerListArea();
        }
    }
    
    /**
     * Example: a table model with 5 rows gives 6.
     */
    public int getRowCount() {
        // the plus 1 is for the header row
        return _tableModel.getRowCount() + 1;
    }
    
    /**
     * Applies the row styles and, in selection mode, the selection controls.
     * @param table the table to style
     * @param rowIndex the index of the selected row
     */
    protected void colorSelectedColumn(HtmlTable table, int rowIndex) {
    	            
        if (_tableModel != null) {
            // Selection controls appear only when the table info is in panel edit mode and the
            // list info is either absent or has a selection mode other than "none".
            boolean useSelection = _tableModel.getTableInfo().isPanelEditMode()
                    && 
                    ((getStyle().getListInfo() == null)||
                    				!getStyle().getListInfo().getSelectionMode().equals(
                    						"none"));
            
            // The counter is incremented before each use, so the first data row gets 2 and counts
            // as even.
            int oddEvenRow = 1;
            
        	// Row 0 is the header, so table row n shows the list child at index n-1; the table
        	// must have no more data rows than the list has children.
        	for (int row = 1; row < table.getRows(); row++) {
        		oddEvenRow++;
        		Type child = (Type) getListType().getDirectChildren().get(row-1);
        		// A child that is not visible at runtime adds a second step, so the visible rows
        		// still alternate. Trace: row 1 visible gets 2 (even), row 2 hidden gets 4 (even),
        		// row 3 visible gets 5 (odd).
        		if(! child.getStyle().isVisibleAtRuntime()) {
        			oddEvenRow++;
        		}
        		
        		// A child-specific odd or even CSS class from the table info replaces the default
        		// "jax-odd" or "jax-even".
        		String customOddCSS = _tableModel.getTableInfo().getCSSOddStyle(child);
        		String customEvenCSS = _tableModel.getTableInfo().getCSSEvenStyle(child);
        		
                String evenOrOdd = (oddEvenRow%2==0) ? (customEvenCSS != null ? customEvenCSS : "jax-even") :
                	((customOddCSS != null) ? customOddCSS : "jax-odd");
        		        		
        		// In flipped orientation each table column shows one child, so stripes follow the
        		// column index and override the row-based class. Column 0 gets the header classes,
        		// and the column equal to rowIndex is marked selected when selection is on.
        		if (_tableModel.isFlipped()) {
        			for (int column = 0; column < table.getColumns(); column++) {
        				evenOrOdd = ((column % 2) == 0) ? "jax-even" : "jax-odd";
        				HtmlTableCell tc = table.getTableCell(row, column);
        				if (useSelection&&rowIndex == column) {
        					tc.setClassAttribute("jax-selected-listitem");                            
        				}
        				else if (column == 0) {
        					String[] classes;
                            // When the model's type classification is 128, "jax-stl-header" is
                            // added after the header class.
                            if (getModel().getTypeClassification() == 128) {
                                classes = new String[] { 
                                        (getStyle().getListInfo() != null && 
                                                    getStyle().getListInfo().getCSSHeaderStyle() != null) ? getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header",
                                        "jax-stl-header"};
                            } else {
                                classes = new String[1];
                                classes[0] = (getStyle().getListInfo() != null && 
                                        getStyle().getListInfo().getCSSHeaderStyle() != null) ? getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header";
        					}
        					appendClassAttribute(tc, classes);                              
        				}
        				else {
        					appendClassAttribute(tc, new String[] {"jax-list-row", evenOrOdd});                              
        				}
        			}
        		}
        		else {
                    // In normal orientation the row ID joins the child's encoded XPath with
                    // "_row_" and the row number, for example "<xpath>_row_3".
                    HtmlTableRow tRow = table.getTableRow(row);                    
                    String childID = XPathEncoder.encode(child,getContext());
                    String compID = XPathEncoder.encode(getModel(),getContext());
                    tRow.setID(childID + "_row_" + row);
        			appendClassAttribute(tRow, new String[] {"jax-list-row", evenOrOdd});
        			if (useSelection) {
        				String decCompID = getVisualizerID();
        				// The class is read after the stripe classes are appended, so mouse-out
        				// restores the striped look.
        				String oldClass = tRow.getClassAttribute();
        				tRow.setOnMouseOver("this.className='" + 
                        getNewClassAttribute(tRow,
                                "jax-listitem-mouseover") + "'");
        				
                        tRow.setOnMouseOut("this.className='" + oldClass + "'");
                        tRow.setOnClick("selectTableRow(this, event);");
        				// The first cell of each row holds the selection radio button and the
        				// optional tree icon, written as raw HTML because auto-escaping is off.
        				HtmlTableCell trc = table.getTableCell(row, 0);
        				HtmlText numeration = new HtmlText(trc);
        				numeration.setAutoEscape(false);
                        
                        String childXPath = childID;
        				// The link calls sendActionRequestHRefWithDomID with the document ID,
        				// targets the div named "div_" plus the visualizer ID, and passes the
        				// child's XPath as "selection" together with innerFrame=true.
        				LinkHelper linkHelper = new LinkHelper("javascript:sendActionRequestHRefWithDomID(this,'" + getDOM().getDocumentID() + "',") 
        					.set("div_" + decCompID).append(decCompID).append("visualize").add(",'");
        				String link = linkHelper.appendURLParam("selection", childXPath)
        										.appendURLParam("innerFrame", "true")
        										.toLinkString("');");
                        
        				String selected = "";
        				// The selected row's radio button is checked and the row gets
        				// "jax-selected-listitem". Its mouse-out handler then restores the
        				// selected class instead of the plain striped one.
        				if (useSelection&&rowIndex == row) {
                            selected = " checked=\"checked\" ";
                            appendClassAttribute(table.getTableRow(rowIndex), "jax-selected-listitem");		            
                            tRow.setOnMouseOut("this.className='" + getNewClassAttribute(tRow,
                            		"jax-selected-listitem") + "'");
        				}
                        
                        // Every radio button of one list shares a name built from the list's
                        // encoded XPath, so the browser allows only one of them to be checked.
                        String groupName = "tableCheckBox_" + compID;
                        
                        String htmlFragment = "<input id=\"" + decCompID + "\" class=\"" + 
                        "jax-list-selection" + "\" type=\"radio\" " + 
                        				"title=\"Select\" onclick=\"" + link + "\" value=\"" + 
                        				decCompID + "_item_" + row + "\" name=\"" + groupName + 
                                        "\"" + selected + "/>";
                        
                        // The child's tree icon, if it has one, is placed right after the radio
                        // button.
                        if(child.getStyle().getTreeIcon()!= null) {
                        	htmlFragment += "<img src=\"" + getImageLocation(child.getStyle().getTreeIcon()) + "\"/>";
                        }
                        
                        numeration.setText(htmlFragment);
        			}
        		}
        	}
        }
    }

    /**
     * @see com.brirelin.html.visualizers.AbstractListView#getColCount()
     */
    public int getColCount() {
        // the size from the table model plus 2, one for the row numeration and one for the
        // last column
        return _tableModel.getColumnCount() + 2;
    }

    /**
     * Requires the model to be a ListType. The new table model must exist before the superclass
     * populates the view, and setTableModel releases any previous table model.
     */
    public void populateView() {
        ListType listType = (ListType) getModel();
        setTableModel(new FlipOrientationTableModel(listType));            

        super.populateView();
    }
    
	public FlipOrientationTableModel getTableModel() {
		return _tableModel;
	}
	/**
	 * Releases the table model being replaced so that only the current one is held. Passing the
	 * instance already held would release it before storing it again.
	 */
	protected void setTableModel(FlipOrientationTableModel model) {
		if (_tableModel!=null) {
			_tableModel.release();
		}
		_tableModel = model;
	}

	/**
	 * The table model is released and set to null before the superclass release. Afterwards,
	 * methods such as getRowCount or getColCount throw NullPointerException.
	 */
	public void release() {
		if (_tableModel!=null) {
			_tableModel.release();
			_tableModel = null;
		}
		super.release();
	} 
    
    /**
     * StyleDefinition derives the height from the model and the default row height constant;
     * applyScrollers treats -1 as no fixed height.
     */
    public int getTableHeight() {
        return StyleDefinition.getTableHeight(
                getModel(), TABLE_DEFAULT_ROW_HEIGHT_I);
    }
    
    /**
     * Populates and builds the table for the list view
     * @param tableModel
     * @param listType
     * @param table
     * @param createControls
     */
    public void buildTableBody(FlipOrientationTableModel tableModel, ListType listType, HtmlTable table, boolean createControls) {
            
        // The column count comes from the tableModel argument, while column names and widths below
        // come from the _tableModel field, so both should be the same model.
        int modelCols = tableModel.getColumnCount();
        
        // the offset of the columns as the row numeration is placed in the first column
        int htmlColOffSet = 1;

        // Scroll settings are applied to the list area before any header cell is written.
        applyScrollers();

        boolean isDialogMode = listType.getStyle().isDialogMode();
        String[] colNames = _tableModel.getColumnNames();
        // The computed widths are used with +10 in flipped orientation and +20 for headers before
        // being converted to em.
        int[] calcColWidth = ViewHelper.getOptimalColWidth(colNames, _tableModel, null, 30, new int[10], -1, null, null);
        
        // In flipped orientation each list child becomes a column, and its header cell in row 0 at
        // col+1 holds a numbered link and, optionally, the new, copy and delete controls.
        if (tableModel.isFlipped()) {
            // now create all columns for the list
            for (int col = 0; col < modelCols; col++) {
                
            	HtmlTableCell tc = table.getTableCell(0, col + htmlColOffSet);
                String[] classes;
                if (getModel().getTypeClassification() == 128) {
                    classes = new String[] {
                            (getStyle().getListInfo() != null 
                            			&& getStyle().getListInfo().getCSSHeaderStyle() != null) 
                            					? getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header",
                            "jax-stl-header"};
                } else {
                    classes = new String[1];
                    classes[0] = (getStyle().getListInfo() != null && 
                            getStyle().getListInfo().getCSSHeaderStyle() != null) ? 
                            		getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header";
                }
                tc.setClassAttribute(
                		(getStyle().getListInfo() != null && 
                					getStyle().getListInfo().getCSSHeaderStyle() != null) ? 
                							getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header");
                appendClassAttribute(tc, classes);
                tc.setVAlign("top");
                // Both colType and child are looked up by the same index col, one through get and
                // one through the direct children.
                Type colType = (Type) listType.get(col);
                
                HtmlText numeration = new HtmlText(tc);
                // create the row numeration
                tc.setAlign("center");
                Type child = (Type) listType.getDirectChildren().get(col);
                // The hash code is used only to name the dialog frame set, for example 42 gives
                // "42_dialogFrameSet".
                String childID = Integer.toString(child.hashCode());
                String childXPath = XPathEncoder.encode(child, getContext());
                
    			String link = new LinkHelper("javascript:sendActionRequestHRef(this,")
    						.set("div_" + XPathEncoder.encode(getModel(),getContext()))
    						.append(XPathEncoder.encode(getModel(),getContext()))
    						.append("visualize")
    						.add(",'")
     						.appendURLParam("selection", childXPath)
     						.appendURLParam("innerFrame", "true")
    						.toLinkString("');");
            
                // In dialog mode the number opens showDialog with a query string holding the
                // document ID, app, XPath and frame ID. Otherwise the number links to the
                // visualize action for that child.
                if (isDialogMode) {
                    // Parameters are joined with &amp; because the link is written into an HTML
                    // attribute.
                    String dialogLink = "?" + 
                    LinkHelper.getDocumentID_URLParam(getDOM()) + "&amp;" + 
                    		"app" + "=" + "brirelin" + 
                    		"&amp;" + "xpath" + "=" + childXPath + 
                    		"&amp;" + "frameID" + "=" + childID + 
                    		                        "_dialogFrameSet";
                    // The number shown is col + 1, so the first child is labelled 1.
                    numeration.setText("<a onclick=\"javascript:showDialog('" + dialogLink + "')\" " +
                    										"href=\"javascript:void(0);\">" + 
                            Integer.toString(col + htmlColOffSet) + "</a>" );
                } else {
                    numeration.setText("<a href=\"" + link + "\">" + 
                            Integer.toString(col + htmlColOffSet) + "</a>" );
                }
                
                // violateCardinality(1) checks whether one more element would break the list's
                // cardinality; if it would, both new and copy are suppressed. Only showing copy
                // increments _pageActionCount.
                if (createControls) {
                    boolean violateAddCopyCardinality = ((AbstractListType) getModel()).violateCardinality(1);
                    String colTypeXpath = XPathEncoder.encode(colType,getContext());
                    if (!violateAddCopyCardinality) {
                        if (isShowingNew()) {
                            addNewTag(tc, getButtonAreaNewLink(colTypeXpath, true), colType);
                        }
                        if (isShowingCopy(null)) {
                            addCopyTag(tc, getButtonAreaCopyLink(colTypeXpath), colType);
                            _pageActionCount++;
                        }
                    }
                    
                    // Delete is offered only when removing one element, checked as
                    // violateCardinality(-1), keeps the cardinality valid.
                    boolean violateDeleteCardinality = ((AbstractListType) getModel()).violateCardinality(-1);
                    if (isShowingDelete(null) && !violateDeleteCardinality) {
                        addDeleteTag(tc, getButtonAreaDeleteLink(colTypeXpath), colType);
                    }
                }
                // Auto-escaping is turned off so the anchor markup set above is written as HTML.
                numeration.setAutoEscape(false);
                tc.setAlign("left");
                
                tc.setStyleAttribute("width", ViewHelper.convertToEM(calcColWidth[col]+10));
            }
        } else {
            
            // now create all headers for each column
            if (table.getTableHeading() != null) {
            
                // The heading cell after all model columns, at index getColCount()-1, takes 100%
                // width to absorb the remaining space. Example: 3 model columns give 5 cells, with
                // model headers in cells 1 to 3 and the filler in cell 4.
                HtmlTableCell tc =table.getTableHeading().getTableCell(getColCount()-1);
                tc.setStyleAttribute("width", "100%");
                
                // The second class is null unless the type classification is 128.
                String[] cssClasses = new String[] {
                            (getStyle().getListInfo() != null && 
                                        getStyle().getListInfo().getCSSHeaderStyle() != null) ? getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header",
                            (getModel().getTypeClassification() == 128) ? "jax-stl-header" : null
                };
                appendClassAttribute(tc, cssClasses);

                HtmlTableRow th = table.getTableHeading();
                for (int col = 0; col < modelCols; col++) {

                    // Model column col goes into cell col+1 because cell 0 is the numeration
                    // column.
                    tc = th.getTableCell(col+1);
                    String colName = _tableModel.getColumnName(col);
                    tc.setTableHeader(true);
                    
                    ColumnInfo cInfo = tableModel.getTableInfo().getLineInfo(col);

                    // Header alignment becomes CSS classes, for example an hAlign of "left" gives
                    // "jax-text-left".
                    String hAlign = cInfo.getHAlignHeader();
                    String vAlign   = cInfo.getVAlignHeader();
                    String cssStyle = cInfo.getCSSHeaderStyle();
                    
                    cssClasses = new String[] {
                            "jax-text-" + hAlign,
                            "jax-text-" + vAlign,
                            (getStyle().getListInfo() != null && 
                                        getStyle().getListInfo().getCSSHeaderStyle() != null) ? 
                                            getStyle().getListInfo().getCSSHeaderStyle() : "jax-list-header",
                            (getModel().getTypeClassification() == 128) ? "jax-stl-header" : null
                    };
                    appendClassAttribute(tc, cssClasses);
                    if (cssStyle != null) {
                        appendClassAttribute(tc, cssStyle);
                    }
                    
                    // For an HTML column name the extracted text is used for abbreviation, and the
                    // label is later written unescaped.
                    boolean isHTMLText = TextTools.isHTMLTxt(colName);
                    if (isHTMLText) {
                        colName = extractTextFromHTML(colName);
                    }
                    
                    // add this information in the header
                    HtmlTag label = null;
                    // Without a visible header the cell still gets its classes and width but no
                    // label text.
                    if (tableModel.getTableInfo().isShowingHeader()) {
                        HtmlSpan span = new HtmlSpan(tc);
                        span.setStyleAttribute("white-space", "nowrap");
                        label = new HtmlTag(span, "label");
                    }
                    
                    // A width of -1 uses the computed em width, 0 hides the column, and any other
                    // value is set in pixels, for example 120 gives "120px".
                    int tcWidthI = cInfo.getLineWidth();
                    String tcWidth = String.valueOf(tcWidthI);
                    if (tcWidth != null) {
	                    if (!"-1".equals(tcWidth)) {
	                        tc.setStyleAttribute("width", tcWidth + "px");
	                        if (tcWidthI == 0) {
	                        	tc.setStyleAttribute("display", "none");
	                        }
	                    } else {
	                        tc.setStyleAttribute("width", ViewHelper.convertToEM(calcColWidth[col]+20));
	                    }
	                    
	                    // Example: with a limit of 10, a 14-character name becomes its first 10
	                    // characters plus "...". The last column's limit of -1 is never applied.
	                    if (_useTextAbbreviation && (colName.length() > getMaxColChars()[col]) && getMaxColChars()[col] >= 0) {
	                        colName = colName.substring(0, getMaxColChars()[col]);
	                        colName = colName + "...";
	                    }
                    }
                    
                    if (label != null) {
                        if (isHTMLText) {
                            label.setAutoEscape(false);
                            label.setText(colName);
                        } else {
                            label.setText(colName);
                        }
                        Type editingType = _tableModel.getTableInfo().getLineInfo(col).getHolder();
                        
                        String helpText = null;
                        // Help text is looked up in the NLS translations only when the column's
                        // holder is the list model itself; element 1 of the returned array is
                        // used.
                        if (editingType == this.getListModel()) {
                            if (colName != null) {
                                String[] e = getDOM().getNLS().getTranslation(getModel(), null, "lineInfo", String.valueOf(col), "help");
                                if (e != null && e[1] != null) {
                                    helpText = e[1];
                                }
                            }
                        }

                        createHelpLabel(editingType, label, helpText, colName);                        
                    }
                }
            }
        }
    }
    
    protected void applyDefaultSelection() {

        Type type = getModel();
        // Nothing is selected for an empty list.
        if (type.getDirectChildrenSize() > 0) {
            /* apply the default selection */
            if (getStyle().getTableInfo() != null) {
                // A startup selection of "first" or "last" selects that child; any other value
                // selects nothing here.
                if (getStyle().getTableInfo().getStartupSelection() != "none") {
                    if (getStyle().getTableInfo().getStartupSelection().equals("first")) {
                        selectType((Type) type.getDirectChildren().get(0));
                    } else if (getStyle().getTableInfo().getStartupSelection().equals("last")) {
                        selectType((Type) type.getDirectChildren().get(type.getDirectChildren().size() - 1));
                    }
                }
            }
            // The stored "selected-index" is 1-based and is applied after the startup selection,
            // so it wins. For example "3" selects the child at index 2, values of 0 or below are
            // ignored, and non-numeric text is skipped silently.
            String selectedParam = (String) ((AbstractType) type).getUIState().get("selected-index");
            if (selectedParam != null) {
                try {
                    int index = Integer.valueOf(selectedParam).intValue();
                    if (index > 0) {
                        selectType((Type) type.getDirectChildren().get(index - 1));
                    }
                } catch (NumberFormatException ex) {
                    // Do nothing.
                }
            }
        }
    }
    
	public void postInitialization() {
	    applyDefaultSelection();
        
	}

	protected int[] getMaxColChars() {
		
		// Computed once per view. A column with an explicit width gets a limit converted from that
		// width, and other columns get one from the computed optimal width.
		if (_maxColChars == null) {
	        String[] colNames = _tableModel.getColumnNames();
	        int[] calcColWidth = ViewHelper.getOptimalColWidth(colNames, _tableModel, null, 30, new int[10], -1, null, null);
			
			int modelCols = getTableModel().getColumnCount();
			_maxColChars = new int[modelCols];
			
	        for (int col = 0; col < modelCols; col++) {
	            int tcWidthI = getTableModel().getTableInfo().getLineInfo(col).getLineWidth();
                // The last model column gets -1, meaning its text is never abbreviated.
                if (col != (modelCols - 1)) {
                    if (-1 != tcWidthI) {
                        _maxColChars[col] = TextTools.calculateTextLength(tcWidthI);
                    } else {
                        _maxColChars[col] = TextTools.getCharsForWidth(calcColWidth[col]);
                    }
                } else {
                    
                    _maxColChars[col] = -1;
                }
	       }
		}
		return _maxColChars;
	}
	
	/**
	 * Rewrites the given array in place and returns that same array.
	 */
	public String[] getRowValues(String[] values) {
		for (int col = 0; col < values.length; col++) {
			String value = values[col];
			// Values of the form "ICON,<path>,<text>" become an image tag whose source is the DOM
			// handler's image base plus the path, or just the path without a handler, followed by
			// the text. A text of "null" becomes empty, and both parts are HTML-escaped.
			if (value != null && value.startsWith("ICON")) {
				String[] params = StringUtil.split(value, ",");
				String imageLocation = (getDOMHandler()!=null ? getDOMHandler().getImageBase() : "") + params[1];
				String imageText = params[2];
				if (imageText!=null&&imageText.equals("null")) {
				    imageText="";
				}
				
				values[col] = "<img class=\"jax-list-cell-content-image\" src=\"" + escapeHtml(imageLocation) + "\"/>" + escapeHtml(imageText);
			} else if (value != null && (col < getMaxColChars().length) && (value.length() > getMaxColChars()[col]) && getMaxColChars()[col] >= 0) {
			}
		}
		return values;
	}

	/**
	 * Null becomes an empty string. The five markup-significant characters are escaped, so a"b
	 * becomes a&quot;b, and the result can go in text or in a quoted attribute.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				// The single quote is escaped too, so the result also fits single-quoted
				// attributes.
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
