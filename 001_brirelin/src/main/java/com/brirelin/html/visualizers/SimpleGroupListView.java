/*
 * Renders a ListType of simple groups as an HTML table, building on AbstractTableListView.
 * populateView lets the superclass build, adds header buttons and the table body, then fills rows
 * in either the normal or the flipped layout and reapplies the selection highlight. In the normal
 * layout, column 0 of each table row holds row action controls, and model columns shift one place
 * right. Each cell receives the editor widget of its type's visualizer, a popup for non-simple
 * types, or the evaluated formula text when no type sits at that position. The flipped layout puts
 * model column 0 values in the first table column as row labels.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.rule.FormulaException;
import com.brirelin.core.rule.FormulaExpression;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ColumnInfo;
import com.brirelin.core.xui.TableInfo;
import com.brirelin.html.action.HTMLAction;
import com.brirelin.html.plugins.SimplePopUpPlugin;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HTML3ColLayout;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextArea;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.List;

public class SimpleGroupListView extends AbstractTableListView implements HTMLConstants , CSSConstants {
	public SimpleGroupListView() {}

	public SimpleGroupListView(ListType model){
		super(model);
	}
    
    /* (non-Javadoc)
     * @see com.brirelin.html.visualizers.HTMLVisualizer#getHtmlEditorComponent()
     */
    public HtmlWidget getHtmlEditorComponent() {
        return getBorderArea();
    }
    
    /* (non-Javadoc)
	 * @see com.brirelin.core.ui.AbstractVisualizer#markError()
	 */
	public void markError() {
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.ui.AbstractVisualizer#release()
	 */
	public void release() {
		super.release();
	}

	/* (non-Javadoc)
	 * @see com.brirelin.core.ui.AbstractVisualizer#resetError()
	 */
	public void resetError() {
	}
	
	public String getCSSClass() {
		return "jax-sgl-table";
	}
		
	/**
	 * @see com.brirelin.core.ui.AbstractVisualizer#setSelected(com.brirelin.core.type.Type)
	 */
	public void setSelected(Type type) {
	}

    public void populateView(){
        super.populateView();
        ListType listType = (ListType) getModel();
		// Without a list table, nothing is built or filled and only the selection step runs.
		if (getListVisualizerListT() != null) {
			if (_tableModel.getTableInfo().isShowingHeader()) {
				HtmlTable buttonHolder = buildTableHeaderButtonHolder(getListVisualizerListT());
				if (buttonHolder != null) {
					addCustomActions(buttonHolder, false, getModel());
				}
			}
			buildTableBody(_tableModel, listType, getListVisualizerListT(), true);
			// With no children, the body from buildTableBody is left unfilled.
			if (getModel().getDirectChildren().size() > 0) {
				if (_tableModel.isFlipped()) {
					fillFlippedTableWithData(getListVisualizerListT(), _tableModel, listType);
				} else {
					fillTableWithData(getListVisualizerListT(), _tableModel, listType);
				}
			}
		}
		applySelection(getSelected());
    }


    public void fillTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType listType) {
    	// Table row 0 is the header, so the loop runs from 1 to rowCount and table row r shows
    	// model row r-1; with 3 model rows it visits rows 1, 2 and 3.
    	int rows = tableModel.getRowCount() +1;
    	int cols = tableModel.getColumnCount();
    	List<Type> childs = listType.getDirectChildren();    	

    	TableInfo tableInfo = tableModel.getTableInfo();
    	List<ColumnInfo> colInfos = tableInfo.getLineInfos();

    	int typeModelIndex = 0;
    	String cellHAlign = null, cellVAlign = null, cellClass = null;
    	// Holds the largest number of action controls added to any row, used at the end to size
    	// the header's action column.
    	int actionButtonCount = 0;
    	for (int row = 1; row < rows; row++) {
			Type aChild = childs.get(typeModelIndex);
			HtmlTableCell trc = table.getTableCell(row, 0); // rowaction controls
			trc.setClassAttribute("jax-list-row-action");
			trc.setVAlign("top");
    		int tempCount = addRowActionControls(trc, aChild, row - 1);
    		if(tempCount > actionButtonCount){
    			actionButtonCount = tempCount;
    		}
			// Rows hidden at runtime are still rendered but get display:none, so row indexes stay
			// aligned with the model.
			if (!aChild.getStyle().isVisibleAtRuntime()) {
			   trc.getTableRow().setStyleAttribute("display", "none");
			}
			if (!getStyle().isEnabled()) {
				trc.appendClassAttribute("jax-disabled");
			}
			for (int col = 0; col < cols; col++) {
				Type type = _tableModel.getTypeAt(row - 1, col);
				ColumnInfo colInfo = colInfos.get(col);
				// Reset for each column so one column's class and alignment never carry over to
				// the next.
				cellClass = cellHAlign = cellVAlign = null;
				if (colInfo != null) {
					cellClass = colInfo.getCSSStyle();	
					cellHAlign = colInfo.getHAlign();
					cellVAlign = colInfo.getVAlign();
				} 
                HtmlTableCell tCell = table.getTableCell(row, col+1); //because of row action controls
                // With only one model column, its cell takes the full width.
                if(cols<2){
                    //a single column takes the full width
                    tCell.setStyleAttribute("width", "100%");
					
                }
				tCell.setClassAttribute("jax-list-cell");
                if (cellClass != null) {
				    tCell.appendClassAttribute(cellClass);
				}
                
                if (cellHAlign!=null) {
					tCell.appendClassAttribute("jax-text-"+cellHAlign);
				}
				if (cellVAlign != null) {
					tCell.setVAlign(cellVAlign);
				}
				else {
					tCell.setVAlign("top");
				}
                
                if (cols == col + 1) {
					tCell.appendClassAttribute("jax-list-last-column");
				}

				// The cell ID combines the child's encoded XPath with the 1-based column, so model
				// column 0 gives "_cell_1".
				tCell.setID(XPathEncoder.encode(aChild,getContext()) + "_cell_" + (col + 1));
				if(type != null){  
				    tCell.appendClassAttribute("jax-visualizer");
					HTMLVisualizer view = (HTMLVisualizer)TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, type, getContext());
					if(view != null) {
						// The header column also uses col+1 because of the action column.
						if(table.getTableHeading() != null){
							HtmlWidget headerCol = table.getTableHeading().getChildWidget(col + 1);
							headerCol.appendClassAttribute("jax-list-visualizer-header");
						}
						// Auto-escaping is turned off because the cell text is raw editor markup.
						tCell.setAutoEscape(false);
						HtmlWidget editorComp=null;
						// Simple types with a SimpleTypeView use its table editor component
						// directly; every other type falls through to the popup branch.
						if (type.isSimple() && view instanceof SimpleTypeView) {
							editorComp = ((SimpleTypeView)view).getHtmlTableEditorComponent();
					
							if (editorComp instanceof HTML3ColLayout) {
								((HTML3ColLayout)editorComp).getCenterContent().setStyleAttribute("width", null);
							}
							view.setRenderedComponentType(Visualizer.RenderedComponentType.TABLE_EDITOR_COMPONENT);
							((SimpleTypeView)view).getHtmlEditorComponent().setStyleAttribute("width", "100%");
						} else {
							//non-simple types are rendered through a simple popup
							type.putClientProperty("node", getVisualizerID(type));
                            
                            // Marks the type as shown in a popup and hides its list label before
                            // the popup is built.
                            type.putClientProperty("simplePopUp", true);
                            type.getStyle().setListLabelVisible(false);
                            String actionClassName = null;
							HTMLAction action=null;
							// When the XUI definition has a popupAction, the action is resolved
							// through the DOM handler, bound to the type and stored as its
							// "action" property; otherwise the popup gets a null action class
							// name.
							if(type.getXUIDefinition(getContext()).getProperty("popupAction") != null){
								actionClassName = (String) type.getXUIDefinition(getContext()).getProperty("popupAction");
								action = getDOMHandler().getUserAction(type, actionClassName);
								action.setHolder(type);
								type.putClientProperty("action", action);
							}
							SimplePopUpPlugin popUp = new SimplePopUpPlugin(actionClassName);
							popUp.setInputBoxEnabled(false);
							popUp.setModel(type);
							popUp.build();
							popUp.showLabel(false);
							popUp.populateView();
							
							editorComp = popUp.getContainer();
							hideStateArea(popUp.getComponentHolder());
							removeClassAttribute(editorComp, "jax-simple-visualizer");
						}
						if(useNoWrap(type)){
							editorComp.setStyleAttribute("white-space", "nowrap");
						}
						// The size attribute is stripped from every editor except a select, where
						// it sets the number of visible options.
						if (!editorComp.getTagName().equalsIgnoreCase("SELECT")) {
							editorComp.setAttribute("size", null);
						}
						// Editors are forced to static positioning inside the cell, with date-time
						// views handling this through their own method.
						if (view instanceof SimpleTypeDateTimeView) {
						((SimpleTypeDateTimeView)view).markPositionStatic(); //position must be static here
						} else {
							editorComp.setStyleAttribute("position", "static");
						}
						if(editorComp instanceof HtmlTextBox || editorComp instanceof HtmlTextArea) {
							editorComp.setStyleAttribute("width", "95%");
						}
						String cellCSS = "";
						// The type's own CSS style is used only when the column has no CSS class;
						// otherwise cellCSS stays empty.
						if (cellClass == null) {
							cellCSS = type.getStyle().getCSSStyle();
						}
						StringBuffer spanFloat = new StringBuffer();
						// For lists whose type classification is 193 and whose column aligns left
						// or right, the wrapping span floats to that side at full width.
						if (getListModel().getTypeClassification() == 193 && ("left".equalsIgnoreCase(cellHAlign) || "right".equalsIgnoreCase(cellHAlign))) {
							spanFloat.append(" style=");
							spanFloat.append("\"");
							spanFloat.append("left".equalsIgnoreCase(cellHAlign)?"float:left;":"float:right;");
							spanFloat.append("width:100%;");
							spanFloat.append("\"");
						}
						
						String editorCompHTML = "";
						if(editorComp != null){
							editorCompHTML = editorComp.toString();
						}
						// The editor HTML is wrapped in a span whose ID is "div_" plus the type's
						// visualizer ID.
						String span = "<span id=\"div_"+getVisualizerID(type)+"\" "+spanFloat.toString()+">"+editorCompHTML+"</span>";
						// Any non-null cellCSS, including the empty string, becomes the cell's
						// style attribute.
						if (cellCSS != null) {
							tCell.setStyleAttribute( (cellCSS != null) ? cellCSS : "jax-sgl-cell-default-width");
						}
						tCell.setText(span);
					}
				} else { //FormulaExp
					// Positions without a type show a formula result instead; if evaluation throws
					// FormulaException, the cell stays empty.
					FormulaExpression fe = _tableModel.getFormulaExpression(row - 1, col);
					String feResult = null;
					if (fe != null) {
						try {
							feResult = fe.evaluate();
							tCell.setAutoEscape(false);
							tCell.setText(feResult);
						} catch (FormulaException e) {
							
						}
					}
				} 
			}
			
			// Advances in step with row, so the child used for a row is always the one at index
			// row-1.
			typeModelIndex ++;			
		}
		// Applied after all rows so the header column fits the row with the most action buttons.
		setActionControlHeaderSize(table, actionButtonCount);
    }

    public void fillFlippedTableWithData(HtmlTable table, FlipOrientationTableModel tableModel, ListType listType) {
    	// Offsets by one row for the header, as in the normal layout.
    	int rowOffSet = 1;
    	int modelRows = tableModel.getRowCount();
		int modelCols = tableModel.getColumnCount();
		TableInfo tableInfo = tableModel.getTableInfo();
		// First pass: model column 0 becomes the row labels in table column 0, using a Type's
		// display value instead of its toString.
		for (int row = 0; row < modelRows; row++) {
			Object valueObject = tableModel.getValueAt(row,0);
			String value = valueObject.toString();
			if(valueObject instanceof Type){ //we need the label
				value = ((Type)valueObject).getDisplayValue();
			}
			table.getTableCell(row+rowOffSet,0).setText(value);
		}
		// Second pass: model cell (row, col) goes to table cell (row+1, col+1), with the cell
		// width in pixels taken from that column's line info.
		for (int col = 0; col < modelCols; col++) {
			for (int row = 0; row < modelRows; row++) {
				HtmlTableCell tCell = table.getTableCell(row+rowOffSet,col+1);
				SimpleType simpleType = (SimpleType)tableModel.getSimpleTypeAt(row,col);
				tCell.setClassAttribute("jax-list-cell");
				tCell.setAlign("left");
				tCell.setAutoEscape(false);
				tCell.setStyleAttribute("width",tableInfo.getLineInfo(col).getLineWidth() + "px");
				if(simpleType != null) {
					// No context is passed here, unlike the normal layout.
					SimpleTypeView view = (SimpleTypeView)TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, simpleType, null);
			        if(view != null) {
				        HtmlWidget editorComp = view.getHtmlEditorComponent();                        
				        if(useNoWrap(simpleType)){
							editorComp.setStyleAttribute("white-space","nowrap");
				        }
				        tCell.setText(editorComp.toString());
			        }
				}
			}
		}
    }

    /* (non-Javadoc)
     * @see com.brirelin.core.ui.AbstractVisualizer#applySelection(com.brirelin.core.type.Type)
     */
    public void applySelection(Type selectedType){
    	// Highlighting is based on the selected row index.
    	if (getListVisualizerListT() != null) {
    		colorSelectedColumn(getListVisualizerListT(), getSelectedRowIndex());
    	}
    }
    
	/**
	 * don't create a label for this type
	 */
	protected HtmlContainerWidget createLabel() {
		// Returning null suppresses the label for this view.
		return null;
	}
	
	/**
	 * don't create a label for this type
	 */
	protected HtmlWidget createLabel(HtmlContainerWidget stateArea) {
		return null;
	}
	
	protected void defaultBuild(){
	    super.defaultBuild();
	    // The superclass build runs first, then this view's own style class is applied.
	    applyDefaultStyleClass("jax-simple-grouplist-visualizer");
	}

    public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent e) {
		super.updateBrowserRepresentation(response,e);
	}
	
	
	
}
