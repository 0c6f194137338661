/*
 * Renders a source tree as nested HTML lists inside a div: each group becomes a list item holding
 * its own list, each leaf a plain list item, and a NodeDecorator fills in content and scripts.
 * buildHTMLTree walks the tree from its root, creating the root list first and then finding each
 * node's parent list by searching the rendered widgets for the ID that createID derives from the
 * parent node, so parents must be built before their children. _currentFolder tracks the most
 * recently created list. After building, expand walks the rendered widgets and asks the decorator
 * to expand list items, up to a depth and a count limit.
 */
package com.brirelin.objectivehtml.htmlwidget;

import com.brirelin.core.ui.Md5;
import com.brirelin.core.ui.TreeNode;
import com.brirelin.core.util.tree.GenericTreeNode;
import com.brirelin.html.visualizers.divareas.NodeDecorator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides the generic functionality for all tree-like
 * visualizations. Hence why it is a base class.
 * 
 *
 */

@SuppressWarnings("unused")
public class HTMLTreeUL  extends HtmlDiv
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
	
	// current folder when building tree...
	private HtmlList _currentFolder;

	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel) {
		// Delegates with size 0, which selects the int-size overload, so this path ends with
		// initialExpanded true and clickableNodeName false.
		this(parent, id, expandLabel, collapseLabel, 0);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded) {
		this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, boolean initialExpanded, boolean clickableNodeName) {
		this(parent, id, expandLabel, collapseLabel, 0, initialExpanded, clickableNodeName);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size) {
		this(parent, id, expandLabel, collapseLabel, size, true, false);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(HtmlContainerWidget parent, String id, String expandLabel, String collapseLabel, int size, boolean clickableNodeName) {
		this(parent, id, expandLabel, collapseLabel, size, true, clickableNodeName);
	}

	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(
			HtmlContainerWidget parent,
			String id, 
			String expandLabel, 
			String collapseLabel, 
			int size, 
			boolean initialExpanded, 
			boolean clickableNodeName)
	{
		this(parent, id, expandLabel, collapseLabel, size, initialExpanded, clickableNodeName, true);
	}
	
	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public HTMLTreeUL(
			HtmlContainerWidget parent,
			String id, 
			String expandLabel, 
			String collapseLabel, 
			int size, 
			boolean initialExpanded, 
			boolean clickableNodeName,
			boolean selectable)
	{
		super(parent);
				
		setID(id);
		setClassAttribute("jax-tree");
		setStyleAttribute("width", 		"100%");
		
		// Only selectable and initialExpanded are stored here; size, clickableNodeName and the two
		// labels are not kept by this constructor.
		_selectable = selectable;
		_initialExpanded = initialExpanded;
	}
	
	/**
	 * Creates the header.
	 */
	public void createHeader()
	{
		// Builds the header from the current switches, so enable or disable controls before
		// calling this; with the base createHeader the result is null.
		_topHeader = createHeader(_createExpandCollapseControl, _createGUIPersistencyControl, _createIncludeSearchColumnsControl);
	}
	
	/**
	 * Enables creation of expand/collapse header control.
	 * 
	 * @param expandLabel
	 * @param collapseLabel
	 */
	public void enableCreateExpandCollapseControl(String expandLabel, String collapseLabel)
	{
		_createExpandCollapseControl = true;
		
		_expandAllLabel 	= expandLabel;
		_collapseAllLabel	= collapseLabel;
	}
	
	/**
	 * Disables creation of expand/collapse header control.
	 */
	public void disableCreateExpandCollapseControl()
	{
		_createExpandCollapseControl = false;
	}
	
	/**
	 * Enables creation of GUI persistency header control.
	 * 
	 * @param guiPersistencyLabel
	 */
	public void enableCreateGUIPersistencyControl(String guiPersistencyLabel)
	{
		_createGUIPersistencyControl = true;
		
		_guiPersistencyLabel		= guiPersistencyLabel;
	}
	
	/**
	 * Disables creation of GUI persistency header control.
	 */
	public void disableCreateGUIPersistencyControl()
	{
		_createGUIPersistencyControl = false;
	}
	
	/**
	 * Enables creation of include search columns header control.
	 * 
	 * @param includeSearchColumnsLabel
	 */
	public void enableCreateIncludeSearchColumnsControl(String includeSearchColumnsLabel)
	{
		_createIncludeSearchColumnsControl = true;
		
		_includeSearchColumnsLabel	= includeSearchColumnsLabel;
	}
	
	/**
	 * Disables creation of include search columns header control.
	 */
	public void disableCreateIncludeSearchColumnsControl()
	{
		_createIncludeSearchColumnsControl = false;
	}
	
	/**
	 * Adds custom action panel to header controls.
	 * 
	 * @param actionDiv
	 */
	public void addCustomAction(HtmlDiv actionDiv)
	{
		if(_customActionDivs == null) {
			_customActionDivs = new ArrayList<HtmlDiv>();
		}
		
		_customActionDivs.add(actionDiv);
	}
	
	protected HtmlDiv createHeader(
			boolean createExpandCollapseControl, 
			boolean createGUIPersistencyControl,
			boolean createIncludeSearchColumnsControl)
	{
		// The base version returns null; a subclass can override it to build the header from the
		// three flags.
		return null;
	}
	
	/**
	 * This adds a list item node to the given list for hosting widgets.
	 * 
	 * NOTE: for internal use only.
	 * 
	 * @param parent
	 * @param id
	 * @return
	 */
	public HtmlContainerWidget addTreeNode(
			HtmlList parent, 
			String id) 
	{
		// On the first call, before any folder exists, a group with ID "root" is added to parent
		// and becomes the current folder; the new item is still added to parent itself, not to
		// that group.
		HtmlContainerWidget current = getCurrentFolder();
		if (current == null) {
			addTreeNodeGroup(parent, "root", "root");
		} 
		
		HtmlListItem sli = parent.add();
		
		decorateNode(sli, id);
		
		return sli;
	}

	/**
	 * Adds a group tree node.
	 * 
	 * NOTE: for internal use only.
	 * 
	 * @param parent
	 * @param id
	 * @param label
	 * @return
	 */
	public HtmlList addTreeNodeGroup(HtmlList parent, String id, String label) 
	{
		HtmlListItem li = parent.add();

		HtmlList ul = new HtmlList((HtmlContainerWidget)li);
				
		if(id != null) {
			// The item gets "SUB_" plus the ID and the nested list gets the bare ID, so
			// buildHTMLTree can later find that list by the parent's createID value.
			li.setID("SUB_" 		+ id);
			ul.setID(id);
		} else {
			// Without an ID only the item is named, from the list's hash code; the nested list
			// gets no ID, so find cannot locate it.
			id = "group_" + ul.hashCode();
			li.setID("SUB_" + id);
		}
		
		_currentFolder = ul;
		
		return ul;
	}
	
	/**
	 * Adds the unordered list.
	 * 
	 * NOTE: for internal use only.
	 * 
	 * @param parent
	 * @param id
	 * @return
	 */
	public HtmlList addTreeRoot(
			HtmlContainerWidget parent, 
			String id) 
	{
		HtmlList baseList = new HtmlList((HtmlContainerWidget)this);
		baseList.setID(id);
		
		_currentFolder = baseList;
		
		return baseList;
	}
	
	/**
	 * Returns current folder.
	 * 
	 * NOTE: for internal use only.
	 * 
	 * @return
	 */
	public HtmlList getCurrentFolder() {
		return _currentFolder;
	}

	
	/**
	 * Sets the ID of the given list item node.
	 * 
	 * NOTE: for internal use only.
	 * 
	 * @param widget
	 * @param id
	 */
	private void decorateNode(HtmlListItem widget, String id)
	{
		widget.setID(id);
	}

	/**
	 * This creates and adds a checkbox widget as a child to the given cell.
	 * 
	 * @param parentID
	 * @param cellCheckbox
	 */	
	protected void createDefaultSelectWidget(
			String parentID,
			String formID,
			String id,
			boolean selectable, 
			boolean selected, 
			String onChangeAction,
			String encID,
			HtmlTableCell cellCheckbox)
	{
		// For example, with parentID "p1" and encID "n7" the box is named "cb_n7", gets class
		// "checkbox-group-p1" and runs toggleCheckbox('checkbox-group-n7', this) on change, after
		// onChangeAction if one is given.
		HtmlCheckBox checkBox = new HtmlCheckBox(cellCheckbox, "cb_" + encID);
		if(formID != null) {
			checkBox.setID(formID);
		}
		checkBox.setChecked(selected);
		checkBox.setValue(id);
		if(onChangeAction != null) {
			checkBox.setOnChange(onChangeAction + "; " + "toggleCheckbox('checkbox-group-" + encID + "', this);");
			checkBox.setOnClick("this.blur();");
		} else {
			checkBox.setOnChange("toggleCheckbox('checkbox-group-" + encID + "', this);");
			checkBox.setOnClick("this.blur();");
		}
		
		// The selectable argument, not the _selectable field, decides whether the group class is
		// set.
		if(selectable) {
			checkBox.setClassAttribute("checkbox-group-" + parentID);
		}
	}

	public boolean isSelectable() {
		return _selectable;
	}

	public void setSelectable(boolean selectable) {
		_selectable = selectable;
	}

	public HtmlWidget find(String id) 
	{
		return find(this, id);
	}
	
	/**
	 * Searches depth first, each widget before its children, and returns the first widget whose ID
	 * equals id, or null; id must not be null because equals is called on it, and with duplicate
	 * IDs the earliest in document order wins.
	 */
	public static HtmlWidget find(HtmlWidget base, String id) 
	{
		if(id.equals(base.getID())) {
			return base;
		}
		
		if(base instanceof HtmlContainerWidget) {
			List<HtmlWidget> childs = ((HtmlContainerWidget)base).getChildrenWidgets();
			for(HtmlWidget child : childs) {
				HtmlWidget res = find(child, id);
				if(res != null) {
					return res;
				}
			}
		}
		
		return null;
	}
	
	public void buildHTMLTree(
			String parentID, 
			GenericTreeNode<?,?> aTreenode,
			NodeDecorator<?> decorator)
	{
		// The parentID argument is ignored; the widget's own hash code is passed on as rootID, and
		// the walk starts as relevant.
		String id 		= String.valueOf(this.hashCode());
		
		buildHTMLTree(id, aTreenode, decorator, true);
	}
		
	@SuppressWarnings("rawtypes")
	public void buildHTMLTree(
			String rootID,
			GenericTreeNode<?,?> aTreenode,
			NodeDecorator<?> nodeDecorator,
			boolean isRelevant)
	{
		// A node reporting no info nodes is skipped together with its whole subtree.
		if(!aTreenode.hasInfoNodes()) {
			return;
		}
		
		String id 	= createID(aTreenode);
		
		String parentID = null;
		
		HtmlWidget parent = null;
		
		// A non-root node hangs under the list whose ID is its parent's createID value, so the
		// parent must already be rendered; e.g. a parent with ID "a" gives "TREE_a", the ID
		// addTreeNodeGroup gave that parent's nested list.
		if(aTreenode.getParent() != null) {
			parentID = createID(aTreenode.getParent());
			parent = find(this, parentID);
		} else {
			// The root gets its own top list, carrying the root's createID, and no group item, so
			// its children attach straight to that list.
			HtmlList rootList = addTreeRoot(this, id);
			
			nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
			nodeDecorator.decorateRoot(rootList, aTreenode, this);
			
			parent = rootList;
		}
		
		// Only non-leaf nodes without info become groups; a node with info is drawn as a single
		// item even if it has children, and its children are not visited.
		if (!aTreenode.isLeaf() && (aTreenode.getInfo() == null)) {
			
			HtmlList htmlGroupCell = null;
	
			if(aTreenode.getParent() != null) {
				htmlGroupCell = addTreeNodeGroup(((HtmlList)parent), id, null);
				nodeDecorator.decorate(htmlGroupCell, aTreenode, this, isRelevant);
			}

			boolean hasRelevantChilds = false;
			
			GenericTreeNode<?,?> child;
			Iterator iter = aTreenode.getChildren().iterator();
			while (iter.hasNext()) {
				child 			= (GenericTreeNode) iter.next();	
				
				// Each child is judged on its own. If this node is not relevant, every child
				// is skipped as well.
				boolean childRelevant = isRelevant && nodeDecorator.isRelevant(child);
				if(childRelevant) {
					buildHTMLTree(id, child, nodeDecorator, childRelevant);
					hasRelevantChilds = true;
				}
			}
			
			// A group none of whose children was built is removed again by dropping the list item
			// that holds it from the parent list.
			if (!hasRelevantChilds && (htmlGroupCell != null)) {
				if(aTreenode.getInfo() == null) {
					((HtmlList)parent).removeHtmlWidget(htmlGroupCell.getParent());					
				}
			}
		} else {
			HtmlContainerWidget htmlCell = addTreeNode(((HtmlList)parent), id);
			nodeDecorator.decorate(htmlCell, aTreenode, this, isRelevant);
		}
	}
	
	public void buildHTMLTree(
			String parentID, TreeNode aTreenode, NodeDecorator<?> decorator)
	{
		String id 		= String.valueOf(this.hashCode());
		
		buildHTMLTree(id, aTreenode, decorator, true);
	}
	
	@SuppressWarnings("rawtypes")
	public void buildHTMLTree(
			String rootID,
			TreeNode aTreenode,
			NodeDecorator<?> nodeDecorator,
			boolean isRelevant)
	{
		int length = aTreenode.getChildCount();
		// IDs here come from an MD5 hash of the node type's XPath location, so two nodes with the
		// same location share an ID and find returns the first one rendered.
		String id 	= createID(aTreenode);
		
		String parentID = null;
		
		HtmlWidget parent = null;
		
		if(aTreenode.getParent() != null) {
			parentID = createID(aTreenode.getParent());
			parent = find(this, parentID);
		} else {
			// If the root is not represented as a tree node it is handled like the generic root;
			// otherwise the top list gets "root" plus the ID and the root is added as a group
			// whose list carries the plain ID, so its children find that list.
			if(!aTreenode.getType().getStyle().isRepresentedAsTreeNode()) {
				HtmlList rootList = addTreeRoot(this, id);
				
				nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
				nodeDecorator.decorateRoot(rootList, aTreenode, this);
				
				parent = rootList;
			} else {
				HtmlList rootList = addTreeRoot(this, "root" + id);
				
				nodeDecorator.appendStartScript(this, rootList.getParent().getID(), aTreenode);
				nodeDecorator.decorateRoot(rootList, aTreenode, this);
				
				HtmlList htmlGroupCell = addTreeNodeGroup(rootList, id, null);
				nodeDecorator.decorate(htmlGroupCell, aTreenode, this, isRelevant);
				
				parent = htmlGroupCell;				
			}
		}
		
		// Unlike the generic walk, every non-leaf becomes a group, and all children are built with
		// the same isRelevant, with no filtering or removal.
		if (aTreenode.isLeaf()) {
			HtmlContainerWidget htmlCell = addTreeNode(((HtmlList)parent), id);
			nodeDecorator.decorate(htmlCell, aTreenode, this, isRelevant);
		} else {
			HtmlList htmlGroupCell = null;

			if(aTreenode.getParent() != null) {
				htmlGroupCell = addTreeNodeGroup(((HtmlList)parent), id, null);
				nodeDecorator.decorate(htmlGroupCell, aTreenode, this, isRelevant);
			}

			// Process the children.
			for (int a = 0; a < length; a++) {
				TreeNode child = (TreeNode) aTreenode.getChildAt(a);
				buildHTMLTree(id, child, nodeDecorator, isRelevant);
			}
		}		
	}
	
	@SuppressWarnings("rawtypes")
	public <T> String createID(Object node)
	{
		// Falls back to the object's hash code; a TreeNode uses the MD5 hash of its type's XPath
		// location and a GenericTreeNode its own ID, which must be a String or the cast fails.
		// Every result gets the "TREE_" prefix, e.g. ID "42" gives "TREE_42".
		String id = String.valueOf(node.hashCode());
		
		if(node instanceof TreeNode) {
			id = Md5.createHash(((TreeNode)node).getType().getXPathLocation());
		} else if(node instanceof GenericTreeNode) {
			GenericTreeNode gNode = (GenericTreeNode)node;
			id = (String)gNode.getID();
		}
		
		return "TREE_" + id;
	}

	public void expand(int initialTreeExpandDepth, int maxExpands, NodeDecorator decorator)
	{
		expandToDepth(this, 0, 0, initialTreeExpandDepth, decorator, maxExpands);
	}
	
	public int expandToDepth(HtmlContainerWidget currentWidget, int currentDepth, int currentExpands, int expandToDepth, NodeDecorator decorator, int maxExpands)
	{
		// check if expand depth is reached
		if(expandToDepth != -1) {
			// The depth test runs before this widget is counted: with expandToDepth 2, list items
			// at nesting levels one and two are expanded, and a third-level item returns here.
			if(currentDepth >= expandToDepth) {
				return currentExpands;
			}				
		}

		// Only li elements count toward depth and expansions, while lists and other wrappers pass
		// through. The depth is a local copy, so siblings each start from their parent's depth.
		if(currentWidget.getTagName().equals("li")) {	
			decorator.doExpand(currentWidget);
			currentDepth++;
			currentExpands++;
		}
		
		// check if max expands is reached
		if(maxExpands != -1) {
			if(currentExpands >= maxExpands) {
				return currentExpands;
			}
		}

		// loop through all children
		List<HtmlWidget> childs = currentWidget.getChildrenWidgets();
		
		int cs = childs.size();
		
		for(int c=0;c<cs;c++) {
			if(childs.get(c) instanceof HtmlContainerWidget) {
				// The running count is threaded through the return value, so maxExpands caps
				// expansions across the whole tree, not per branch.
				currentExpands = expandToDepth((HtmlContainerWidget)childs.get(c), currentDepth, currentExpands, expandToDepth, decorator, maxExpands);
			}
			
			// check if max expands is reached
			if(maxExpands != -1) {
				if(currentExpands >= maxExpands) {
					return currentExpands;
				}
			}
		}
		
		return currentExpands;
	}	
}
