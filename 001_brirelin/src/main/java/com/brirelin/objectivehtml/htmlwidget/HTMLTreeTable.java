package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.ui.Md5;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.visualizers.divareas.NodeDecorator;
import com.brirelin.objectivehtml.utils.HtmlPrintFilter;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.servlet.jsp.JspWriter;

/**
 * A specialized table widget for presenting hierarchical tabular data.
 * 
 */
public class HTMLTreeTable extends HtmlTable 
{

	private String _expandAllLabel;
	private String _collapseAllLabel;
	private String _guiPersistencyLabel;
	private String _includeSearchColumnsLabel;
	
	private boolean _createExpandCollapseControl = false;	
	private boolean _createGUIPersistencyControl = false;
	private boolean _createIncludeSearchColumnsControl = false;
	private boolean _selectable = true;
	private boolean _initialExpanded = false;
	
	private HtmlDiv _topHeader;
	private List<HtmlDiv> _customActionDivs;
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 */
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel) {
		// This delegates to the int-size constructor with size 0, which passes initialExpanded
		// true, so this form starts expanded despite the field default of false.
		this(parent, id, expandLabel, collapseLabel, 0);
	}

	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 */
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded) {
		this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, false);
	}
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 */
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded, boolean clickableNodeName) {
		this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, clickableNodeName);
	}

	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param size
	 */
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size) {
		// Constructors given a size default to initially expanded, not clickable, and selectable.
		this(parent, id, expandLabel, collapseLabel, size, true, false);
	}
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param size
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 */
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean clickableNodeName) {
		this(parent, id, expandLabel, collapseLabel, size, true, clickableNodeName);
	}
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param size
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 */	
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean initialExpanded, boolean clickableNodeName) {
		 this(parent, id, expandLabel, collapseLabel, size, initialExpanded, clickableNodeName, true);
	}
	
	/**
	 * Create a basic treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param size
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 * @param selectable set to true if this tree table should show the selection checkboxes at the right position
	 */	
	public HTMLTreeTable(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean initialExpanded, boolean clickableNodeName, boolean selectable) {
		// A second column for the selection checkbox exists only when selectable; header and row
		// code read cell 1 only under the same condition.
		super(parent, size, selectable ? 2 : 1);
		// The ID must be set before addStartScript, because the script embeds getID() in its
		// jQuery selector.
		setID(id); 
		setClassAttribute("valueGrid treeTable"); 
		// The script goes to the parent widget, not into the table, and uses the initialExpanded
		// argument rather than the field assigned below.
		addStartScript(expandLabel, collapseLabel, initialExpanded, clickableNodeName);
		setStyleAttribute("width", "100%");
		
		_selectable = selectable;
		
		_initialExpanded = initialExpanded;
		
	}
	//Builds the header from the currently enabled controls
	public void createHeader() {
		// The header reflects the flags and custom actions as they are at this call, so enable,
		// disable and addCustomAction calls must come first.
		_topHeader = createHeader(_createExpandCollapseControl, _createGUIPersistencyControl, _createIncludeSearchColumnsControl);
	}
	/**
	 * Enable expand/collapse control on top of table.
	 * @param expandLabel Label to expand tree
	 * @param collapseLabel Label to collapse tree
	 */
	public void enableCreateExpandCollapseControl(String expandLabel, String collapseLabel) {
		_createExpandCollapseControl = true;
		_expandAllLabel = expandLabel;
		_collapseAllLabel = collapseLabel;
	}
	
	@Override
	public void printHtml(PrintWriter objWriter, HtmlPrintFilter filter) throws IOException {
		super.printHtml(objWriter, filter);
	}

	@Override
	protected void printHtml(JspWriter objWriter, int nOutputType, Collection clChildElements) throws IOException {
		super.printHtml(objWriter, nOutputType, clChildElements);
	}

	@Override
	public void printHtml(PrintWriter objWriter, int nOutputType, HtmlPrintFilter filter) throws IOException {
		super.printHtml(objWriter, nOutputType, filter);
	}

	/**
	 * Disable expand/collapse control on top of table.
	 */
	public void disableCreateExpandCollapseControl() {
		this._createExpandCollapseControl = false;
	}
	
	/**
	 * Enable GUI persistency control on top of table.
	 * @param label Label describing the GUI persistency control
	 */
	public void enableCreateGUIPersistencyControl(String label) {
		_createGUIPersistencyControl = true;
		_guiPersistencyLabel = label;
	}
	
	/**
	 * Disable GUI persistency control on top of table.
	 */	
	public void disableCreateGUIPersistencyControl() {
		_createGUIPersistencyControl = false;
	}
	
	/**
	 * Enable GUI feature to include search columns in the export.
	 * @param label Label describing to include search columns control
	 */
	public void enableCreateIncludeSearchColumnsControl(String label) {
		_createIncludeSearchColumnsControl = true;
		_includeSearchColumnsLabel = label;
	}
	
	/**
	 * Disable GUI feature to include search columns in the export.
	 */	
	public void disableCreateIncludeSearchColumnsControl() {
		_createIncludeSearchColumnsControl = false;
	}
	
	/**
	 * Add a custom action button/component to the treetable header
	 */
	public void addCustomAction(HtmlDiv actionDiv) {
		// The list is created lazily and stays null until the first custom action, which
		// createHeader checks for.
		if(_customActionDivs == null) {
			_customActionDivs = new ArrayList<HtmlDiv>();
		}
		_customActionDivs.add(actionDiv);
	}
	
	/**
	 * Create the header information.
	 * @param createExpandCollapseControl true if expand/collapse control should be created
	 * @param createGUIPersistencyControl true if GUI persistency control should be created
	 * @param createIncludeSearchColumnsControl true if include search columns in export control should be created
	 * @return the header control
	 */	
	protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl) {
		HtmlTableRow thead = createTableHeading();
		HtmlTableCell tc = thead.getTableCell(0);
		// Cell 0 carries all header controls; cell 1, when present, only heads the checkbox
		// column.
		tc.setClassAttribute("valueGrid_thead valueGrid_thead_first_col");
		if ( isSelectable() ) {
			HtmlTableCell tc2 = thead.getTableCell(1);
			tc2.setStyleAttribute("width", "20px");
			tc2.setClassAttribute("valueGrid_thead");
		}
		
		HtmlDiv topHeader = new HtmlDiv(tc);

		if(createGUIPersistencyControl) {
			HtmlDiv header1 = new HtmlDiv(topHeader);
			// The persistency and include-search-columns checkboxes share this "<tableId>_header1"
			// div; subclasses also look it up by this ID.
			header1.setID(getID()+"_header1");
			
			// The checkbox name, ID and value are constants, not derived from the table ID.
			String persistSelection = "checkBox_PERSIST_SELECTION";
			HtmlCheckBox persistSelectionInput = new HtmlCheckBox(header1, persistSelection);
			persistSelectionInput.setID(persistSelection);
			persistSelectionInput.setValue(persistSelection);
			persistSelectionInput.setChecked(false);
			HtmlLabel persistSelectionLabel = new HtmlLabel(header1);
			persistSelectionLabel.setText(_guiPersistencyLabel);
		}
		//Add custom action buttons to header
		if(_customActionDivs != null) {
			for(int i=0;i<_customActionDivs.size();i++) {
				topHeader.addHtmlWidget(_customActionDivs.get(i));
			}
		}
		if(createIncludeSearchColumnsControl) {
			HtmlDiv header1;
			// This reuses header1 if the persistency control already created it, so both
			// checkboxes sit in one div.
			if(topHeader.getChildById(getID()+"_header1") != null) {
				header1 = (HtmlDiv)topHeader.getChildById(getID()+"_header1");
			} else {
				header1 = new HtmlDiv(topHeader);
				header1.setID(getID()+"_header1");
			}
			
			String includeSearchCols = "checkBox_INCLUDE_SEARCH_COLUMNS";
			HtmlCheckBox includeSearchColsInput = new HtmlCheckBox(header1,includeSearchCols);
			includeSearchColsInput.setID(includeSearchCols);
			includeSearchColsInput.setValue(includeSearchCols);
			includeSearchColsInput.setChecked(false);
			HtmlLabel includeSearchColsLabel = new HtmlLabel(header1);
			includeSearchColsLabel.setText(_includeSearchColumnsLabel);
		}
		
		if(createExpandCollapseControl) {
			HtmlDiv header2 = new HtmlDiv(topHeader);
			header2.setID(getID()+"_header2");
			header2.setClassAttribute("jax-error-header-title");
			// The extra top padding applies only when a header1 div sits above the expand/collapse
			// controls.
			if(topHeader.getChildById(getID()+"_header1") != null) {
				header2.setStyleAttribute("padding-top", "10px");
			}
			
			HtmlImageButton expandAllButton = new HtmlImageButton(header2, "expandAllButton");
			// Only one of the two buttons is visible at a time, starting from the initial
			// expansion state, and each click swaps them. For table "grid" the button IDs are
			// "gridexpandAllButton" and "gridcollapseAllButton", with no separator.
			expandAllButton.setStyleAttribute("display", _initialExpanded ? "none" : "inline");
			expandAllButton.setID(getID()+"expandAllButton");
			expandAllButton.setSrc("_images/icon_expand_all.png");
			expandAllButton.setOnClick("$('#"+getID()+"').treetable('expandAll'); $('#"+getID()+"collapseAllButton"+"').show(); $(this).hide();");
			expandAllButton.setTitle(_expandAllLabel);
			
			HtmlImageButton collapseAllButton = new HtmlImageButton(header2, "collapseAllButton");
			collapseAllButton.setStyleAttribute("display", _initialExpanded ? "inline" : "none");
			collapseAllButton.setID(getID()+"collapseAllButton");
			collapseAllButton.setSrc("_images/icon_collapse_all.png");
			collapseAllButton.setOnClick("$('#"+getID()+"').treetable('collapseAll'); $('#"+getID()+"expandAllButton"+"').show(); $(this).hide();");
			collapseAllButton.setTitle(_collapseAllLabel);
		
			// The title appears next to the expand/collapse buttons when they exist, otherwise in
			// its own div.
			if(getTitle() != null) {
				new HtmlText(header2).setText(getTitle());
			}
		} else if(getTitle() != null) {
			HtmlDiv header = new HtmlDiv(topHeader);
			header.setClassAttribute("jax-error-header-title");
			header.setText(getTitle());
		}
		
		return topHeader;
	}
	
	/**
	 * Add a node to the tree. 
	 * @param parentID id of parent node. Can be null.
	 * @param id A unique identifying for this node.
	 * @param label The label of this node.
	 * @param styleClass The style class that will be applied to the checkbox.
	 * @return the Cell in the table containing the node label
	 */
	public HtmlTableCell addTreeNode(String parentID, String id, String label, String styleClass) {
		return addTreeNode(parentID, id, label, true, false, null, styleClass);
	}
	
	/**
	 * Add a node to the tree. 
	 * @param parentID id of parent node. Can be null.
	 * @param id A unique identifying for this node.
	 * @param label The label of this node.
	 * @param selectable true if the node is selectable
	 * @param selected true if the node is currently selected
	 * @param onChangeAction A JavaScript onChange action.
	 * @param styleClass The style class that will be applied to the checkbox.
	 * @return the Cell in the table containing the node label
	 */	
	public HtmlTableCell addTreeNode(String parentID, String id, String label, boolean selectable, boolean selected, String onChangeAction, String styleClass) {
		// Row IDs are MD5 hashes of the caller's IDs. The parent ID is hashed the same way so that
		// data-tt-parent-id matches the parent row's data-tt-id.
		String encID = Md5.createHash(id);
		
		HtmlTableRow tr = appendTableRow(true);
		tr.setAttribute("data-tt-id", encID);
		// Only null makes a root row here; an empty parentID is hashed like any other, unlike the
		// two-argument overload.
		if(parentID != null) {
			parentID = Md5.createHash(parentID);
			tr.setAttribute("data-tt-parent-id", parentID);
		}
		
		HtmlTableCell cellLabel = tr.getTableCell(0);
		cellLabel.setClassAttribute("valueGridTreeTable_thead_row");
		cellLabel.setText(label != null ? label : id);
		
		if ( selectable && isSelectable() ) {
			HtmlTableCell cellCheckbox = tr.getTableCell(1);
			// parentID is already hashed at this point, so the checkbox joins the group named
			// after its parent's hash, and that group is what the parent's toggle addresses.
			createDefaultSelectWidget(parentID, null, id, selectable, selected, onChangeAction, encID, cellCheckbox, styleClass);
		}
		//return label cell:
		return cellLabel;
		
	}

	public HtmlTableCell addTreeNode(String parentID, String id) {
		String encID = Md5.createHash(id);
		HtmlTableRow tr = appendTableRow(true, false);
		tr.setAttribute("data-tt-id", encID);
		// Both null and empty parentID give a root row.
		if(!StringUtil.isEmpty(parentID)) {
			parentID = Md5.createHash(parentID);
			tr.setAttribute("data-tt-parent-id", parentID);
		}
		HtmlTableCell cellLabel = tr.getTableCell(0);
		cellLabel.setClassAttribute("valueGridTreeTable_thead_row");
		return cellLabel;
		
	}

	/**
	 * Add a node to the tree. 
	 * @param parentID id of parent node. Can be null.
	 * @param id A unique identifying for this node.
	 * @param label The label of this node.
	 * @param selectWidget the widget implementing the select functionality.
	 * @param styleClass The style class that will be applied to the checkbox.
	 */	
	public HtmlTableCell addTreeNode(String parentID, String id, String label, HtmlWidget selectWidget, String styleClass) {
		String encID = Md5.createHash(id);

		HtmlTableRow tr = appendTableRow(true);
		tr.setAttribute("data-tt-id", encID);
		if(parentID != null) {
			parentID = Md5.createHash(parentID);
			tr.setAttribute("data-tt-parent-id", parentID);
		}
		
		HtmlTableCell cellLabel = tr.getTableCell(0);
		cellLabel.setClassAttribute("valueGridTreeTable_thead_row");
		cellLabel.setText(label != null ? label : id);
	
		//set element data if is form element:
		if( isSelectable() && selectWidget instanceof HtmlCheckBox ) {
			HtmlTableCell cellCheckbox = tr.getTableCell(1);
			createDefaultSelectWidget(parentID, selectWidget.getID(), id, true, ((HtmlCheckBox)selectWidget).isChecked(), selectWidget.getOnClick(), encID, cellCheckbox, styleClass);
		}
		return cellLabel;
	}

	/**
	 * Create a default checkbox select widget.
	 * @param parentID id of parent node. Can be null.
	 * @param formID renamed ID for this node
	 * @param id A unique identifying for this node.
	 * @param selectable true if the node is selectable
	 * @param selected true if the node is currently selected
	 * @param onChangeAction A JavaScript onChange action.
	 * @param encID md5 hash id for this mode
	 * @param cellCheckbox The html cell the checkbox should go in
	 * @param styleClass The style class that will be applied to the checkbox.
	 * 
	 */	
	protected void createDefaultSelectWidget(String parentID, String formID, String id,	boolean selectable, boolean selected, String onChangeAction, String encID, HtmlTableCell cellCheckbox, String styleClass) {
		// The name is "cb_" plus the hash, while the value is the raw ID, so a submitted form
		// carries the unhashed node ID.
		HtmlCheckBox checkBox = new HtmlCheckBox(cellCheckbox, "cb_"+encID);
		if(formID != null) {
			checkBox.setID(formID);
		} else {
			checkBox.setID(encID);
		}
		checkBox.setChecked(selected);
		
		checkBox.setValue(id);
		
		if(onChangeAction != null) {
			// The caller's action runs before the group toggle in the same handler.
			checkBox.setOnChange(onChangeAction + "; toggleCheckbox('checkbox-group-"+encID+"', this);");
			checkBox.setOnClick("this.blur();");
		} else {
			checkBox.setOnChange("toggleCheckbox('checkbox-group-"+encID+"', this);");
			checkBox.setOnClick("this.blur();");
		}
		// Children carry "checkbox-group-<parent hash>", which the parent's toggle targets. With a
		// null parentID, Java concatenation yields "checkbox-group-null".
		if(selectable) {
			checkBox.setClassAttribute("checkbox-group-"+parentID);
			if(styleClass != null) {
				checkBox.appendClassAttribute(styleClass);
			}
		}
	}

	/**
	 * Returns the root node on this tree. 
	 * @return the root node.
	 */
	public HtmlTableRow getRootNode() 
	{
		// This returns the first row with a data-tt-id and no data-tt-parent-id, skipping header
		// rows, which have no data-tt-id. If there are several roots, only the first is returned;
		// if there are none, the result is null.
		int rows = getRows();
		for (int r = 0; r < rows; r++ )
		{
			HtmlTableRow aRow = getTableRow( r );
			String classAtrributes = aRow.getAttribute("data-tt-id");
			if ( classAtrributes != null )
			{
				String classParentAtrributes = aRow.getAttribute("data-tt-parent-id");
				if ( classParentAtrributes == null )
				{
					return aRow;
				}
			}
		}
		return null;
	}
	
	/**
	 * Add a start script to the tree.
	 * @param expandLabel Label to expand tree
	 * @param collapseLabel Label to collapse tree
	 * @param clickableNodeNames set to true if the nodename should also trigger extend/collapse
	 */
	public void addStartScript(String expandLabel, String collapseLabel, boolean initialExpanded, boolean clickableNodeNames) {
		HtmlScript js = new HtmlScript(getParent(),"text/javascript");
		StringBuffer jsContent = new StringBuffer();
	
		// The initial state passed to the treetable plugin must agree with the initial visibility
		// of the expand/collapse buttons in createHeader.
		String initialState = "collapsed";
		
		if(initialExpanded) {
			initialState = "expanded";
		}
		
		jsContent.append("$('#"+getID()+"').treetable({ expandable: true, indent: 10, clickableNodeNames: " + clickableNodeNames + ", stringExpand: '" + expandLabel + "', stringCollapse: '" + collapseLabel+ "', initialState: '" + initialState + "' });");
		// initCheckboxStates runs after the treetable initialisation, within the same script.
		jsContent.append("initCheckboxStates();");
		js.setText(jsContent.toString());
	}
	/**
	 * Return true if the tree is selectable.
	 */
	public boolean isSelectable() {
		return _selectable;
	}
	/**
	 * Set to true if the tree should show a selection checkbox for each row
	 */
	public void setSelectable(boolean selectable) {
		this._selectable = selectable;
	}
	
	public void hide(String id, boolean encode) {
		// Pass encode=false when id is already the hashed data-tt-id.
		if ( encode ) id = Md5.createHash(id);
		HtmlWidget widget = getChildByAttribute("data-tt-id",id);
		if ( widget != null ) {
			// Children of the hidden row are re-pointed to its parent, so they stay in the tree
			// one level up.
			String newParentID = widget.getAttribute("data-tt-parent-id");
			widget.setVisible(false);
			List<HtmlWidget> childs = getChildrenWidgets();
			for ( HtmlWidget child:childs) {
				if ( id.equals(child.getAttribute("data-tt-parent-id")) ) {
					child.setAttribute("data-tt-parent-id", newParentID);
				}
			}
		} else {
			// If no row has this ID, any children referring to it lose their parent attribute.
			List<HtmlWidget> childs = getChildrenWidgets();
			for ( HtmlWidget child:childs) {
				if ( id.equals(child.getAttribute("data-tt-parent-id")) ) {
					child.setAttribute("data-tt-parent-id", null);
				}
			}
		}
	}
	
	public void buildHTMLTree(String parentID, GenericTreeNode aTreenode) {		
		buildHTMLTree(parentID, aTreenode, this, null);
	}
	
	public static void buildHTMLTree(String parentID, GenericTreeNode<Object,Object> aTreenode, HTMLTreeTable table, NodeDecorator nodeDecorator) {		
		// The node's hashCode serves as its ID and is hashed again by addTreeNode, so nodes with
		// equal hashCode share one data-tt-id.
		String id = String.valueOf(aTreenode.hashCode());
		HtmlTableCell htmlCell = table.addTreeNode(parentID, id);
		//call the visitor
		if (nodeDecorator != null) {
			nodeDecorator.decorate(htmlCell, aTreenode, table, true);
		}
		
		// Depth-first pre-order appends every parent row before its children.
		for (GenericTreeNode child:aTreenode.getChildren()) {
			buildHTMLTree(id, child, table, nodeDecorator);
		}
	}
	
}
