package com.brirelin.objectivehtml.htmlwidget;

/**
 * Tree table with an additional label depth input in the header.
 *  
 */
public class HTMLTreeTableXMLExport extends HTMLTreeTable {
	//Identification:
	private String _id;
	//Localization:
	private String _labelDepthLabel;
	
	//Initial label depth
	private int _labelDepth;
	
	/**
	 * Create a tree table.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param labelDepthLabel Label for the XML label export depth
	 * @param labelDepth Initially exposed label depth. 
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 */
	public HTMLTreeTableXMLExport(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, String labelDepthLabel, int labelDepth, boolean initialExpanded) {
		super(parent, id, expandLabel, collapseLabel, initialExpanded);
		_id = id;
		_labelDepthLabel = labelDepthLabel;
		_labelDepth = labelDepth;
	}
	
	/**
	 * Create a tree table.
	 * @param parent The parent widget
	 * @param id The id of the tree table
	 * @param expandLabel Label to expand this treetable
	 * @param collapseLabel Label to collapse this treetable
	 * @param labelDepthLabel Label for the XML label export depth
	 * @param labelDepth Initially exposed label depth. 
	 * @param initialExpanded set to true if initially the complete tree should be expanded
	 * @param clickableNodeName set to true if the nodename should also trigger extend/collapse
	 */
	public HTMLTreeTableXMLExport(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, String labelDepthLabel, int labelDepth, boolean initialExpanded, boolean clickableNodeName) {
		super(parent, id, expandLabel, collapseLabel, initialExpanded, clickableNodeName);
		_id = id;
		_labelDepthLabel = labelDepthLabel;
		_labelDepth = labelDepth;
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
		
		// The depth input is floated right inside header1, after the base class's checkboxes.
		HtmlSpan labelDepthControl = new HtmlSpan(header1);
		labelDepthControl.setStyleAttribute("float", "right");
		HtmlLabel labelDepthLabel = new HtmlLabel(labelDepthControl);
		labelDepthLabel.setText(_labelDepthLabel);
		String labelDepth = "input_LABEL_DEPTH";
		HtmlTextBox labelDepthInput = new HtmlTextBox(labelDepthControl, labelDepth);
		labelDepthInput.setID(labelDepth);
		// The stored initial depth is shown as text; for example, 3 becomes "3".
		labelDepthInput.setValue(String.valueOf(_labelDepth));
		// Width and max length are both 2 characters, so depths up to 99 fit. A negative value
		// such as -1 also fits and is not checked here.
		labelDepthInput.setSize("2");
		labelDepthInput.setMaxLength("2");

		return container;
	}
	
}
