/*
 * Renders a list model as a serial list, placing each entry's own visualizer in table cells and
 * adding per-row action controls and add buttons. initLayout reads the layout type from the list
 * style and sets the column indices, add-button flags and header and footer templates that the
 * other methods read afterwards. populateView runs initLayout if needed, builds the button holders
 * and inserts the header template. It then fills the table, through HtmlSpanLayout for the
 * bootstrap layout or through fillTableWithDataStandard for the rest. Because createHTMLListTable
 * and populateView switch on the stored layout type, initLayout has to run before either of them.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FormLayoutInfo;
import com.brirelin.core.xui.LayoutInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.html.servlet.tools.TemplateHelper;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlText;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.IOException;
import java.util.List;

public class SerialListView  extends AbstractListView implements HTMLConstants, CSSConstants {

	/**
	 * Set only by initLayout and returned unchanged by getLayoutType, so it stays null until
	 * initLayout runs.
	 */
	private ListInfo.LAYOUT_TYPE _layoutType;

	/**
	 * Rendered header template, or null when there is no user or no template; populateView inserts
	 * it into the first heading cell.
	 */
	private HtmlDiv _headerTemplate;
	/**
	 * Rendered footer template, or null; the leading-add and trailing-add handlers append this
	 * same div to their add cell.
	 */
	private HtmlDiv _footerTemplate;
	
	/**
	 * Lets populateView run initLayout lazily; postInitialization calls initLayout again
	 * regardless of this flag.
	 */
	private boolean _layoutInitialized=false;

	/**
	 * The list type is asked to auto-create its entries only after the superclass has taken the
	 * model.
	 */
	public SerialListView(ListType aListType) {
		super(aListType);
		aListType.autoCreateEntries();
	}

	public SerialListView() {
	}

	public void display(boolean display) {
	}

	public void markError() {
		_markError = true;
	}

	public void resetError() {
		_markError = false;
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible, getContainer());
	}

	public void postInitialization() {
		super.postInitialization();
		initLayout();
	}
	
	/**
	 * For the bootstrap layout the factory builds a one-by-one table with "div" given for every
	 * element argument, and the container gets the list-container and focusable classes. All other
	 * layouts use the superclass table with the given rows and columns.
	 */
	public HtmlTable createHTMLListTable(HtmlContainerWidget container, int rows, int cols, boolean showHeader) {
		HtmlTable table=null;
		switch (getLayoutType()) {
		case LAYOUT_BOOTSTRAP:
			table = HtmlTableFactory.getInstance().createTable(container, 1, 1, "div", "div", "div", "div", "div", "div", "div");
			table.setClassAttribute(getCSSClass());
			appendClassAttribute(container, "jax-list-container");
			appendClassAttribute(container, "jax-focusable-list-control");

			if (showHeader) {
				table.createTableHeading();
			}
			break;
			default:
				table = super.createHTMLListTable(container, rows, cols, showHeader);
				break;
		}
		return table;
	}	
	/**
	 * Order matters here: the layout flags must exist before the button holders are built, and the
	 * body and data are filled after them.
	 */
	public void populateView() {
		if (_layoutInitialized==false) {
			initLayout();
		}
		super.populateView();
		getListVisualizerListT().setID("serial_"+getVisualizerID());

		// The heading row is read once here and may be null; both the header styling and the
		// header-template insertion check for that.
		HtmlTableRow th = getListVisualizerListT().getTableHeading();

		ListType listType = (ListType) getModel();
		
		// When a header is shown or a leading add is used, a footer button holder is built, the
		// first heading cell gets the header class and the first body cell's border is zeroed.
		if (getStyle().getListInfo().isShowingHeader() || _useLeadingAdd) {
			buildTableFooterButtonHolder(getListVisualizerListT());
			if (th != null) {
				HtmlTableCell th0 = th.getTableCell(0);
				th0.setClassAttribute("jax-serial-list-header");
			}
			getListVisualizerListT().getTableCell(0, 0).setStyleAttribute("border-width", "0px");
		}


		if (_useTrailingAdd) {
			buildTableHeaderButtonHolder(getListVisualizerListT());
		}

		// createControls is passed as false; buildTableBody here only narrows the control column
		// in the heading.
		buildTableBody(listType, getListVisualizerListT(), false);

		// Index 0 places the template ahead of whatever the first heading cell already holds.
		if (th!=null && _headerTemplate!=null) {
			HtmlTableCell tCell = th.getTableCell(0);
			tCell.insertHtmlWidget(_headerTemplate, 0);
		}

		// An empty model leaves the table as built above, with only the add rows and no data
		// cells.
		if (getModel().getDirectChildrenSize() > 0) {
			switch (getLayoutType()) {
			case LAYOUT_BOOTSTRAP:
				// The bootstrap path empties the single cell before HtmlSpanLayout fills it.
				getListVisualizerListT().getTableCell(0, 0).removeAllHtmlWidgets();
				fillTableWithDataLayout3(getListVisualizerListT().getTableCell(0, 0), listType);
				break;
				default:
					fillTableWithData(getListVisualizerListT(), listType);
					break;
			}
		}

		applySelection(getSelected());

		
	}

	protected int getListBorderWidth() {
		return -1;
	}
	
	/**
	 * One row more than the superclass counts.
	 */
	public int getRowCount() {
		int rows = super.getRowCount() + 1;
		return rows;
	}


	/**
	 * prepares the body of the list which acts as visualizer for the list type
	 * @param listType
	 * @param table
	 * @param createControls
	 */
	public void buildTableBody(ListType listType, HtmlTable table, boolean createControls) {
		// The control column heading is collapsed to zero width only for a single-column list that
		// has a heading and uses hover controls.
		if (getStyle().getListInfo().getCols() <= 1 && table.getTableHeading() != null && getStyle().getListInfo().useHoverControls()) {
			table.getTableHeading().getTableCell(_controlColumnIdx).setStyleAttribute("width", "0px");
		}
	}

	// decides how to layout serial list
	protected void initLayout() {

		// LAYOUT_BOOTSTRAP and LAYOUT_3 set the same flags, except that bootstrap puts controls in
		// column 0, the same cell as the data. LAYOUT_2, LAYOUT_1 and the default case leave the
		// flags they don't assign at their inherited values. For example, _useLeadingAdd is left
		// unchanged for LAYOUT_2.
		_layoutType = getStyle().getListInfo().getLayoutType();
		switch (_layoutType) {
		case LAYOUT_BOOTSTRAP:
			_controlColumnIdx=0;
			_dataColumnIdx = 0;
			_useLeadingAdd=true;
			_useTrailingAdd = true;
			_showOnlyFirstLabel=true;
			_evalAdd=false;
			break;
		case LAYOUT_3:
			_controlColumnIdx=1;
			_dataColumnIdx = 0;
			_useLeadingAdd=true;
			_useTrailingAdd = true;
			_showOnlyFirstLabel=true;
			_evalAdd=false;
			break;
		case LAYOUT_2:
			_controlColumnIdx=1;
			_dataColumnIdx = 0;
			_useTrailingAdd = true;
			_showOnlyFirstLabel=true;
			_evalAdd=false;
			break;
		case LAYOUT_1:
			_controlColumnIdx=1;
			_dataColumnIdx = 0;
			_useTrailingAdd = true;
			break;
			default:
				_controlColumnIdx=1;
				_dataColumnIdx = 0;
				_useTrailingAdd = true;
				break;
		}		
		// Both templates are parsed after the flags are set, and either may come back null.
		_headerTemplate = parseTemplate(getStyle().getListInfo().getHeaderTemplate(), "jax-serial-list-header-template");
		_footerTemplate = parseTemplate(getStyle().getListInfo().getFooterTemplate(), "jax-serial-list-footer-template");
		_layoutInitialized=true;
	}
	


	
	/**
	 * Returns null when the DOM has no user or no template is found for the user's language and
	 * names. If processing throws, the exception is logged and the empty string is used, so an
	 * empty container is returned. The output goes in with auto-escaping off, so the template's
	 * markup is inserted as HTML.
	 */
	protected HtmlDiv parseTemplate(String templateName, String containerCssStyle) {
		HtmlDiv templateContainer = new HtmlDiv();
		templateContainer.setClassAttribute(containerCssStyle);
		
		Template template = null;
		if (getDOM().getUser() != null) {
			template = TemplateHelper.getTemplate(getDOM().getUser().getLanguage(), templateName,
					getDOM().getUser().getMandantName(), getDOM().getUser().getSystemName());
		}
		if (template==null) {
			return null;
		}

		final String templateString;
		String end = "";
		try {
			end = TemplateHelper.process(BrireLinServletAdapter.getHTTPRequest(getDOM()), template, null, getDOM());
		} catch (TemplateException e) {
			LogRegistry.getInstance().printStackTrace(e);
		} catch (IOException e) {
			LogRegistry.getInstance().printStackTrace(e);
		}
		templateString = end;
		HtmlText headerContent = new HtmlText(templateContainer);
		headerContent.setAutoEscape(false);
		headerContent.setText(templateString);
		return templateContainer;
	}

	public void fillTableWithData(HtmlTable table, ListType listType) {
		fillTableWithDataStandard(table, listType);
	}
	
	


	/**
	 *  aggregates/nests elements e.g. next to each other
	 */
	public void fillTableWithDataLayout3(HtmlContainerWidget table, ListType listType) {
		// Each setting falls back in turn: the visualizer selector from the list info, then the
		// global definition. The label orientation goes from the list info, to the global
		// definition, to LEFT.
		int maxCols = getStyle().getListInfo().getCols();
		ISubTypeSelector visualizerSelector = getStyle().getListInfo().getVisualizerSelector();
		
		if (visualizerSelector==null) {
			visualizerSelector = getDOM().getGlobalDefinition().getSubTypeSelector();
		}
		
		
		
		ListInfo.LABEL_ORIENTATION labelOrientation = getStyle().getListInfo().getLabelOrientation();
		
		if (labelOrientation==null) {
			labelOrientation = listType.getDOM().getGlobalDefinition().getLabelOrientation();
		}
		
		if (labelOrientation==null) {
			labelOrientation = ListInfo.LABEL_ORIENTATION.LEFT;
		}
		
		HtmlSpanLayout.getInstance().applyLayout(listType, this, table, labelOrientation, maxCols, visualizerSelector, this);
	}	

	
	
	/**
	 * For more than one column, each logical column takes two table columns, a data cell followed
	 * by a control cell, so effMaxCols is maxCols*2.
	 */
	public void fillTableWithDataStandard(HtmlTable table, ListType listType) {
		int elements = getListType().size();
		boolean hideLabel = false;
		
		boolean hasRowActionArea = (table.getChildById("jax-serial-list-rowaction-area") != null);
		
		int maxCols = getStyle().getListInfo().getCols();
		if (maxCols > 1) {
			table.createTableHeading();
			HtmlTableRow th = table.getTableHeading();
			for (int i = 0; i < maxCols * 2; i++) {
				if ((i + 1) % 2 == 0) { // leave control columns 0 width
					th.getTableCell(i).setStyleAttribute("width", "0px");
				} else {
					// Data columns share the width by integer division; for example, maxCols 3
					// gives 33% each.
					th.getTableCell(i).setStyleAttribute("width", "" + (100 / maxCols) + "%");
				}
			}
			
			int pos = 0;
			int rowIndex = 0;
			int effMaxCols=maxCols*2;
			
			List<Type> list = getListType().getList();
			// With maxCols 2 (effMaxCols 4), a colspan-1 item at effCol 0 gives 2 < 4, so it is
			// painted and effCol becomes 2. The next colspan-1 item gives 2+2 == 4, so it is
			// painted and ends the row. A colspan-2 item arriving at effCol 2 gives 4+2 > 4, so
			// pos is stepped back and the item starts the next row.
			while(pos < elements) {
				int effCol=0;
				boolean createNewRow = false;
				for (int c = 0; c < maxCols && pos < list.size(); c++) {
					
					final Type type = list.get(pos);
					pos++;
					int colSpan=1;
					// A missing or unparseable colspanInput keeps colSpan at 1, and larger values
					// are clamped to maxCols, so any item fits on an empty row.
					if (type.getXUIDefinition().getProperty("colspanInput") != null) {
						try {
							colSpan = Integer.valueOf(type.getXUIDefinition().getProperty("colspanInput"));
						} catch(Throwable t) {
							
						}
					}
					if (colSpan > maxCols) {
						colSpan = maxCols;
					}
					boolean paint=false;
					if ((colSpan*2)+effCol > effMaxCols) {
						paint = false;
						createNewRow=true;
						pos--;
					} else if ((colSpan*2)+effCol == effMaxCols) {
						paint = true;
						createNewRow=true;
					} else if ((colSpan*2)+effCol < effMaxCols) {
						paint = true;
						createNewRow=false;
					}
					
					if (paint) {
						if (_showOnlyFirstLabel) {
							// pos has already been advanced, so pos == 1 means the first element
							// of the list.
							if (pos == 1) {
								hideLabel = false;
							} else {
								hideLabel = true;
							}
						}
						if (getStyle().getListInfo() != null && getStyle().getListInfo().isHistoryMode() && pos >= 0) {
							type.setEditable(type.isUserInstanciated());
						}
					
						if (type.isList() && type.getStyle(getContext()).isDialogMode()) {
						}
						
						// Rows are appended on demand as rowIndex moves past the current table
						// size.
						if (rowIndex >= table.getRows()) {
							table.appendTableRow(false, false);
						}
						HtmlTableCell tableCell = table.getTableCell(rowIndex, effCol);
						tableCell.setStyleAttribute("vertical-align", "top");
						
						// A data cell spans colSpan*2-1 table columns, leaving one control cell
						// after it; for example, colSpan 2 spans 3.
						int effColSpan=colSpan*2-1;
						if (colSpan > 1) {
							tableCell.setColSpan(effColSpan);
						}
						
						dispatchCell(type, tableCell, listType, hideLabel);
														
						effCol+=effColSpan;
						
						// The action cell sits at effCol, which now points just past the data
						// cell.
						HtmlContainerWidget rowActionCell = getRowActionCell(table, rowIndex, tableCell, hasRowActionArea, effCol);

						int controlCount = handleRowActionCell(table, rowIndex, type, tableCell, rowActionCell);
						effCol++; //rowAction

						// When no controls were added, the data cell also takes over the unused
						// control cell.
						if (controlCount == 0) {
							tableCell.setColSpan(effColSpan+1);
						} else {
							rowActionCell.setClassAttribute("jax-serial-list-rowaction-area");
						}
					}

					// Starting a new row resets effCol and leaves the column loop; rowIndex
					// advances after the loop in either case.
					if (createNewRow) {
						effCol = 0;
						break;
					}
				}
				
				rowIndex++;
				
			}
		} else {
			
			// Single-column mode puts one entry per table row, with data in _dataColumnIdx.
			for (int r = 0; r < elements; r++) {
				
				if (_showOnlyFirstLabel) {
					if (r == 0) {
						hideLabel = false;
					} else {
						hideLabel = true;
					}
				}

				Type aRowType = (Type) getListType().get(r);

				if (getStyle().getListInfo() != null && getStyle().getListInfo().isHistoryMode() && r >= 0) {
					aRowType.setEditable(aRowType.isUserInstanciated());
				}
				
				HtmlTableCell rowDataCell = table.getTableCell(r, _dataColumnIdx);
				HTMLVisualizer vis = dispatchCell(aRowType, rowDataCell, listType, hideLabel);
				
				HtmlContainerWidget rowActionCell=null;
				
				// Action controls are only placed when buttons are shown. If the entry's
				// visualizer has a border area, its custom legend is cleared and used in place of
				// a table cell.
				boolean useActionCell = getStyle().getListInfo()!=null && getStyle().getListInfo().isShowingButtons();
				boolean useBorderActionCell = true;
				if (useActionCell) {
					if (useBorderActionCell && vis.getBorderArea()!=null) {
						rowActionCell = vis.getBorderArea().getCustomLegend().removeAllHtmlWidgets();
					} else {
						rowActionCell = getRowActionCell(table, r, rowDataCell, hasRowActionArea, _controlColumnIdx);
					}
				}
				HtmlTableRow tr = table.getTableRow(r);
				if (getStyle().getListInfo()!=null)  {
					// Even and odd row styles alternate on the row index r and can vary with the
					// row's type.
					appendClassAttribute(tr, r%2==0 ? getStyle().getListInfo().getCSSEvenStyle(aRowType) : getStyle().getListInfo().getCSSOddStyle(aRowType));
					if (elements>=1 && getStyle().getListInfo().getSerialContentCSS() != null) {
						appendClassAttribute(rowDataCell, getStyle().getListInfo().getSerialContentCSS(aRowType));
					}
				}

				int controlCount=0;
				if (useActionCell) {
					controlCount = addRowActionControls(rowActionCell, aRowType, r, _evalAdd, _evalDel, _evalCopy, _evalMove, null);
				}
				
				
				if (useActionCell && elements>=1) {
					appendClassAttribute(rowActionCell, "jax-serial-list-rowaction-area");
				}
	
				if (elements>=1) {
					appendClassAttribute(rowDataCell, "jax-serial-list-content-area");
				}
				
				// The last row gets no borders on its data cell or its action cell.
				if (r + 1 == elements) {
					rowDataCell.setStyleAttribute("border-width", "0px");
					if (useActionCell) {
						rowActionCell.setStyleAttribute("border-width", "0px");
					}
				}
				
	
				if (rowActionCell != null) {
					if (table.getTableHeading() != null && table.getTableHeading().getTableCell(1) != null) {
						// The second heading cell is sized at 43 per control, with 43 as the
						// minimum; for example, 3 controls give "129".
						table.getTableHeading().getTableCell(1).setWidth(String.valueOf(controlCount == 0 ? 43 : controlCount * 43));
					}
					// An action cell with no controls is hidden; in history mode only its first
					// child is hidden instead.
					if (controlCount == 0) {
						if (getStyle().getListInfo() != null && getStyle().getListInfo().isHistoryMode()) {
							rowActionCell.getChildWidget(0).setVisible(false);
							rowActionCell.getChildWidget(0).setStyleAttribute("display", "none");
						} else {
							rowActionCell.setVisible(false);
							rowActionCell.setStyleAttribute("display", "none");
						}
					}
				}
			}		
		}
	}	
	
	/**
	 * Multi-column helper that styles the row and data cell like the single-column branch, adds
	 * the controls and clears the display style so the action cell shows. Returns the number of
	 * controls added.
	 */
	private int handleRowActionCell(HtmlTable table
			, int rowIndex
			, Type type
			, HtmlWidget tableCell
			, HtmlContainerWidget rowActionCell) {
		rowActionCell.setStyleAttribute("vertical-align", "top");

		HtmlTableRow tr = table.getTableRow(rowIndex);
		if (getStyle().getListInfo()!=null)  {
			appendClassAttribute(tr, (rowIndex%2==0 ? getStyle().getListInfo().getCSSEvenStyle(type) : getStyle().getListInfo().getCSSOddStyle(type)));
			if (getStyle().getListInfo().getSerialContentCSS() != null) {
				appendClassAttribute(tableCell, getStyle().getListInfo().getSerialContentCSS(type));
			}
		}

		int controlCount = addRowActionControls(rowActionCell, type, rowIndex, _evalAdd, _evalDel, _evalCopy, _evalMove, null);

		rowActionCell.setStyleAttribute("display", null);

		return controlCount;
	}	
	/**
	 * When the table holds an element with the row-action id, that element is looked up inside the
	 * data cell and its enclosing td is emptied and reused. Otherwise the table cell at the given
	 * column is returned.
	 */
	protected HtmlContainerWidget getRowActionCell(HtmlTable table
			, int row
			, HtmlTableCell dataCell
			, boolean hasActionArea
			, int controlColumnIdx) {
		HtmlTableCell rowActionCell=null;
		
		if (hasActionArea) {
			rowActionCell = (HtmlTableCell) dataCell.getChildById("jax-serial-list-rowaction-area").getParentByTag("td");
			if (rowActionCell != null) {
				rowActionCell.removeAllHtmlWidgets();
			}
		} else {
			rowActionCell = table.getTableCell(row, controlColumnIdx);
		}
		return rowActionCell;
	}
	
	protected int getTableSize(Type type) {
		return -1;
	}

	/**
	 * The width comes from the editing type's style and, for non-simple types, is replaced by the
	 * first column of the first form layout. A value between 0 and 1 becomes a percentage, for
	 * example 0.25 gives "25%". Any other value becomes pixels, for example 120 gives "120.0px".
	 * The result is null for widths at or below -1, or when there is no model.
	 */
	protected String getTrailingAddLabelWidth() {
		
		
		float width = getListModel().getEditingType().getStyle().getLabelColumnWidth();
	
		if (!getListModel().getEditingType().isSimple()) {
			List<LayoutInfo> layoutInfos = getListModel().getEditingType().getStyle().getLayoutInfos();
			if (layoutInfos != null && layoutInfos.size() > 0) {
				FormLayoutInfo flInfo = (FormLayoutInfo) layoutInfos.get(0);
				if (flInfo.getColumns().size() > 0) {
					width = Float.parseFloat("" + flInfo.getColumns().get(0));
				}
			}
		}
		String labelWidth = null;
		if (getModel() != null && width > -1) {
			if (width > 0 && width < 1) {
				labelWidth = Integer.toString((int) (width * 100)) + "%";
			} else {
				labelWidth = (Float.toString((int) width)) + "px";
			}
		}
		
		
		return labelWidth;
	}

	/**
	 * Works like the label width but uses the second layout column, and maps fractions above 0.998
	 * to "100%".
	 */
	protected String getTrailingAddComponentWidth() {

		String columnWidth = null;
		if (getModel() != null) {
			float width = getListModel().getEditingType().getStyle().getComponentColumnWidth();
		
			if (!getListModel().getEditingType().isSimple()) {
				List<LayoutInfo> layoutInfos = getListModel().getEditingType().getStyle().getLayoutInfos();
				if (layoutInfos != null && layoutInfos.size() > 0) {
					FormLayoutInfo flInfo = (FormLayoutInfo) layoutInfos.get(0);
					if (flInfo.getColumns().size() > 1) {
						width = Float.parseFloat("" + flInfo.getColumns().get(1));
					}
				}
			}
			if (width > -1) {
				if (width > 0 && width < 1) {
					if (width > 0.998) {
						columnWidth = "100%";
					} else {
						columnWidth = (Integer.toString((int) (width * 100)) + "%");
					}
				} else {
					columnWidth = (Float.toString((int) width)) + "px";
				}
			}
		}


		return columnWidth;
	}

	/**
	 * The add row is inserted before the first row, using the first entry as the reference type,
	 * or the editing type when the list is empty. Its cell is hidden for read-only styles, and the
	 * footer template is appended to it.
	 */
	protected void handleLeadingAdd(HtmlTable table, ListType type) {

		if (type != null) {
			Type middleType = type.getEditingType();
			if (type.size() > 0) {
				middleType = (Type) type.get(0);
			}
			HtmlTableRow firstRow = table.getTableRow(0);
			HtmlTableRow addRow  = table.insertTableRowBefore(firstRow);
			HtmlTableCell tCell = addRow.getTableCell(_dataColumnIdx);

			String label = getStyle().getListAddLabel();
			if (label == null) {
				label = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_new", "New");
			}
			
			addAddAction(tCell, middleType, label, false);
			
			if (getStyle().isReadOnly()) {
				tCell.setStyleAttribute("display", "none");
			}
			
			if (_footerTemplate!=null) {
				tCell.appendChild(_footerTemplate);
			}
		}
	}
	
	/**
	 * Mirrors the leading add, but appends the row at the end and uses the last entry as the
	 * reference type.
	 */
	protected void handleTrailingAdd(HtmlTable table, ListType type) {

		if (type != null) {
			Type middleType = type.getEditingType();
			if (type.size() > 0) {
				middleType = (Type) type.get(type.size() - 1);
			}
			HtmlTableRow addRow = table.appendTableRow(true, false);
			HtmlTableCell tCell = addRow.getTableCell(_dataColumnIdx);
			
			String label = getStyle().getListAddLabel();
			if (label == null) {
				label = GUIComponentNLS.getInstance().getNLSText(getDOM(), "button_new", "New");
			}
			
			addAddAction(tCell, middleType, label, true);
			if (getStyle().isReadOnly()) {
				tCell.setStyleAttribute("display", "none");
			}
			
			if (_footerTemplate!=null) {
				tCell.appendChild(_footerTemplate);
			}
		}
	}	
	
	public void addAddAction(HtmlContainerWidget tCell, Type rowType, String title, boolean after) {
		// The link is added only if one more entry stays within the model's cardinality and the
		// new-item button is shown for the row type. The row's encoded XPath and tree-node flag
		// are passed to the link, and after tells it which side to insert on.
		if (!getListModel().violateCardinality(1) && isShowingNewListItemButton(rowType)) {
			
			String nextNodeXpath = "";
			boolean refreshHTMLTree = false;
			if (rowType != null) {
				nextNodeXpath = XPathEncoder.encode(rowType, getContext());
				refreshHTMLTree = rowType.isRepresentedAsTreeNode();
			}
			
			addNewTag(tCell, getInTableNewLink(nextNodeXpath, refreshHTMLTree, after), rowType, title, ActionButtonType.ICON_WITH_TEXT);
			
			appendClassAttribute(tCell, "jax-list-visualizer-action-area");
			// LAYOUT_1 gets the l1 add class and every other layout gets the l2 class.
			appendClassAttribute(tCell, getLayoutType() == ListInfo.LAYOUT_TYPE.LAYOUT_1 ? "jax-serial-list-l1-add-area" : "jax-serial-list-l2-add-area");
			if (getStyle().getListInfo() != null && getStyle().getListInfo().getSerialAddCSS() != null) {
				appendClassAttribute(tCell, getStyle().getListInfo().getSerialAddCSS());
			}
		}
	}


	public String getRowHeihght() {
		return null;
	}

	public void setSelected(Type type) {

	}

	/**
	 * Only Type values produce a visualizer, which the factory populates if needed. The label is
	 * hidden per hideLabel only when the type's label is visible. The cell is cleared and filled
	 * only when a visualizer exists; otherwise the cell is left untouched and null is returned.
	 */
	public HTMLVisualizer dispatchCell(Object value, HtmlContainerWidget cell, ListType listType, boolean hideLabel) {
		HTMLVisualizer view = null;
		HtmlContainerWidget htmlView = null;
		boolean isTypeView = false;

		if (value != null) {
			if (value instanceof Type) {
				Type aCellType = (Type) value;

				view = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, aCellType, getContext());
				if (view != null) {
					if (aCellType.getStyle().isLabelVisible()) {
						HtmlContainerWidget labelCell = view.getLabelTableCell();
						if (labelCell != null) {
							labelCell.hide(hideLabel);
						}
					}
					htmlView = view.getHTMLComponent();
					isTypeView = true;
				}
			}
		}

		if (isTypeView == true) {
			cell.removeAllHtmlWidgets();
			cell.appendChild(htmlView);
		}

		return view;
	}


	public String getCSSClass() {
		return "jax-serial-list";
	}

	protected HtmlContainerWidget createLabel() {
		return null;
	}

	protected HtmlWidget createLabel(HtmlContainerWidget container) {
		return null;
	}

	public void applySelection(Type selectedEntry) {

	}

	/**
	 * The default is 2 columns (data plus actions), or 1 when buttons are hidden. Multi-column
	 * lists use cols*2, for example 3 gives 6.
	 */
	public int getColCount() {
		int cols=2;
		if (getStyle().getListInfo() != null && !getStyle().getListInfo().isShowingButtons()) {
			cols=1;
		}
		if (getStyle().getListInfo() != null && getStyle().getListInfo().getCols() > 1) {
			cols = getStyle().getListInfo().getCols() * 2;
		}
		return cols;
	}

	public ListInfo.LAYOUT_TYPE getLayoutType() {
		
		return _layoutType;
	}


}
