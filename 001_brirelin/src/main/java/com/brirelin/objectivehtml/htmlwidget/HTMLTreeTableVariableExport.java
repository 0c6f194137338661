package com.brirelin.objectivehtml.htmlwidget;

/**
 * Tree table with an additional deep list export control in the header.
 *  
 */
public class HTMLTreeTableVariableExport extends HTMLTreeTable {
	/**
	 * A copy of the table ID, used to locate the base class's header1 div.
	 */
	private String _id;

	//Localization:
	private String _deepListExportLabel;
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param deepListExportLabel Label for deep list export control
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 */
	public HTMLTreeTableVariableExport(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, String deepListExportLabel, boolean initialExpanded) {
		super(parent, id, expandLabel, collapseLabel, initialExpanded);
		_id = id;
		_deepListExportLabel = deepListExportLabel;
	}
	
	/**
	 * Create an expanded/collapsed treetable object.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param deepListExportLabel Label for deep list export control
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 */
	public HTMLTreeTableVariableExport(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, String deepListExportLabel, boolean initialExpanded, boolean clickableNodeName) {
		super(parent, id, expandLabel, collapseLabel, initialExpanded, clickableNodeName);
		_id = id;
		_deepListExportLabel = deepListExportLabel;
	}

	/**
	 * Create the header information.
	 * @param createExpandCollapseControl true if expand/collapse control should be created
	 * @param createGUIPersistencyControl true if GUI persistency control should be created
	 * @param createIncludeSearchColumnsControl true if include search columns in export control should be created
	 * @return the header control
	 */	
	@Override
	protected HtmlDiv createHeader(boolean createExpandCollapseControl, boolean createGUIPersistencyControl, boolean createIncludeSearchColumnsControl) {
		HtmlDiv container = super.createHeader(createExpandCollapseControl, createGUIPersistencyControl, createIncludeSearchColumnsControl);
		
		// header1 exists only if the GUI persistency or include-search-columns control is enabled,
		// so one of them must be on before createHeader.
		HtmlDiv header1 = (HtmlDiv)(container.getChildById(_id+"_header1"));
		
		// The checkbox name, ID and value are a constant shared by every instance.
		String deepListExport = "checkBox_DEEP_LIST_EXPORT";
		// The deep list export checkbox is added after the base class's checkboxes, so it appears
		// last in header1.
		HtmlCheckBox deepListExportInput = new HtmlCheckBox(header1, deepListExport);
		deepListExportInput.setID(deepListExport);
		deepListExportInput.setValue(deepListExport);
		deepListExportInput.setChecked(false);
		HtmlLabel deepListExportLabel = new HtmlLabel(header1);
		deepListExportLabel.setText(_deepListExportLabel);
		return container;
	}
}
