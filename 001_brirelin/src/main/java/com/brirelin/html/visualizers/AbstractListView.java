/*
 * Renders a list-valued model as a tree of HTML widgets and builds the action buttons (new, copy,
 * delete, edit, move, copy/paste content and custom actions) whose click handlers carry server
 * links. defaultBuild creates the outer div and loads the custom actions. completeBuild then
 * creates the holder table, the content div and the list holder div, either at once or later from
 * populateView when the style asks for a lazy build. Each populateView call recreates the list
 * table at the current row count and rebuilds the label. Subclasses supply the label, CSS class,
 * column count and selection handling, and the header and footer button holders are shared state
 * that addRowActionControls shows or hides.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.rule.JavaAction;
import com.brirelin.core.type.AbstractListType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.FlipOrientationTableModel;
import com.brirelin.core.ui.ListVisualizer;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.tableModel.JAXDataTable;
import com.brirelin.core.util.GUIComponentNLS;
import com.brirelin.core.util.ListActionResult;
import com.brirelin.core.util.ResourceInfo;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.ListVisualizerAction;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.LinkHelper;
import com.brirelin.objectivehtml.htmlwidget.HTMLImage;
import com.brirelin.objectivehtml.htmlwidget.HtmlAnchorWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlButtonDropdownWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlButtonWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlSpan;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableRow;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;
import com.brirelin.objectivehtml.utils.HtmlUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.swing.JDialog;

public abstract class AbstractListView extends AbstractView implements ListVisualizer, ListActionCallback {
    
    
    /**
     * Suffix appended to list links that must also call refreshTree. The ampersands are written as
     * &amp; because the text is emitted into HTML attributes.
     */
    protected static String postHREFCommand = "&amp;action=Tree&amp;function=refreshTree&amp;xpath=&amp;param=";
    
    /**
     * Div created by completeBuild inside cell (0,1) of the holder table; the list holder div is
     * placed inside it.
     */
    private HtmlContainerWidget _visualizerContentArea = null;
    /**
     * Holder div for the list table. updateComponentID gives it the visualizer ID, populateView
     * builds the table only while it is non-null, and release clears it.
     */
    private HtmlDiv             _listVisualizerListArea = null;
    /**
     * Replaced on every addRowActionControls call, so after rendering it refers to the button
     * table of the most recently built row.
     */
    private HtmlTable           _editButtonsTable = null;
    /**
     * Created on the first populateView through createTableListDiv. Whether it is null decides if
     * populateView builds the list table from scratch or swaps out the existing one.
     */
    private HtmlDiv             _listVisualizerListAreaDiv = null;
    private HtmlTable           _listVisualizerListT = null;
    
    private HtmlDiv              _listVisualizerDetailsArea = null;
    /**
     * Per-row div that holds the row button table. addRowActionControls replaces it on every call,
     * and getRowControlDiv and setRowControlDiv read and write it.
     */
    private HtmlContainerWidget  _rowControlArea                = null;
    /**
     * The content container passed to completeBuild: the border area's content container when
     * there is one, otherwise the outer div. It holds the error tag and the holder table.
     */
    private HtmlContainerWidget  _listVisualizerArea            = null;
    
    
    /**
     * Read by createErrorTable to choose between a red and a white border colour.
     */
    protected boolean _markError = false;
    /**
     * Set by selectType. getSelectedRowIndex reads it, and addNonEmptyButtonElementsToButtonArea
     * shows delete and copy only while it is non-null.
     */
    protected Type _selected = null;
    /**
     * Reset to 0 by populateView. addCustomActions adds it to each custom action's cell index.
     */
    protected int _pageActionCount = 0;
    
    protected HtmlSpan _sideAreaSpan;
    protected HtmlTableCell _sideBarCell;    
    protected FlipOrientationTableModel _tableModel = null;
    
    /**
     * Qualified name of a derived type. It is reselected in the derivate chooser when the chooser
     * is built and on each populateView.
     */
    private   String _lastSelectedDerivateName;
    private   HtmlListBox _derivateChooserListBox;
    
    
    /**
     * Null until the first action arrives. defaultBuild takes the ListInfo's custom list actions
     * and appends the user actions created from the style, and addCustomAction appends more later.
     * The list order sets both cell order and the order performListAction asks actions.
     */
    protected List<ListVisualizerAction> _customActions;    
    
    protected boolean _useTrailingAdd = false;
    protected boolean _useLeadingAdd = false;
    
    protected boolean _showOnlyFirstLabel = false;
    
    protected boolean _evalAdd = true;
    protected boolean _evalDel = true;
    protected boolean _evalCopy = true;
    protected boolean _evalMove = true; 
    
    protected int _dataColumnIdx = 1;
    protected int _controlColumnIdx = 0;
    
    private Type _lastSelectedType = null;
    
    
    /**
     * Together with the two constants below, sets the header action cell width in
     * setActionControlHeaderSize: (int)(buttons × 3.2) + 1, in em units.
     */
    private static String ACTION_BUTTON_HEADER_UNIT = "em";
    private static double ACTION_BUTTON_HEADER_SIZE = 3.2;
    private static int ACTION_BUTTON_HEADER_MARGIN  = 1;
    
    /**
     * Set by buildTableFooterButtonHolder and buildTableHeaderButtonHolder. hideActionAreas
     * toggles their display after row controls are built.
     */
    private HtmlContainerWidget _tableFooterButtonHolder;
    private HtmlContainerWidget _tableHeaderButtonHolder;
    
    
    public HtmlContainerWidget getFooterButtonHolder(){
        return _tableFooterButtonHolder;
    }
    
    public HtmlContainerWidget getHeaderButtonHolder(){
        return _tableHeaderButtonHolder;
    }
    
    public void setFooterButtonHolder(HtmlContainerWidget holder){
        _tableFooterButtonHolder = holder;
    }
    
    public void setHeaderButtonHolder(HtmlContainerWidget holder){
        _tableHeaderButtonHolder = holder;
    }
    
    /**
     * Selects what createActionButton puts inside a button: ICON_ONLY gives an image tag plus a
     * tooltip title, TEXT_ONLY gives only the title text, and ICON_WITH_TEXT gives the image
     * followed by the title.
     */
    public static enum ActionButtonType{
        
        ICON_ONLY,
        ICON_WITH_TEXT,
        TEXT_ONLY
    }
    
    public AbstractListView(){
        
        super();
        
    }
    
    /**
     * Sets only the model. The context stays at whatever the superclass holds until setContext is
     * called.
     */
    public AbstractListView(ListType listType){
        
        setModel(listType);

    }

    public HtmlDiv getListVisualizerListArea() {
        return _listVisualizerListArea;
    }
    
    public void setListVisualizerListArea(HtmlDiv listVisualizerListArea) {
        this._listVisualizerListArea = listVisualizerListArea;
    }
    
    public HtmlDiv getListVisualizerListAreaDiv() {
        return _listVisualizerListAreaDiv;
    }
    
    public void setListVisualizerListAreaDiv(HtmlDiv listVisualizerListAreaDiv) {
        this._listVisualizerListAreaDiv = listVisualizerListAreaDiv;
    }
    
    public HtmlTable getListVisualizerListT() {
        return _listVisualizerListT;
    }
    
    public void setListVisualizerListT(HtmlTable listVisualizerListT) {
        this._listVisualizerListT = listVisualizerListT;
    }
    
    public HtmlDiv getListVisualizerDetailsArea() {
        return _listVisualizerDetailsArea;
    }
    
    public void setListVisualizerDetailsArea(HtmlDiv listVisualizerDetailsArea) {
        this._listVisualizerDetailsArea = listVisualizerDetailsArea;
    }
    
    public void setListVisualizerArea(HtmlContainerWidget listVisualizerArea) {
        this._listVisualizerArea = listVisualizerArea;
    }
    
    /**
     * Sets the model first, then the context that style lookups and XPath encoding use.
     */
    public AbstractListView(ListType listType, Type ctx){

        setModel(listType);
        setContext(ctx);
    }    
    
    
    public Type getSelected() {
        return _selected;
    }

    

    /**
     * Cell (0,0) of the holder table holds the label. The method returns null until completeBuild
     * has created the holder table.
     */
    @Override
    public HtmlContainerWidget getLabelTableCell() {
        
        if (getVisualizerAreaT() != null){
            return getVisualizerAreaT().getTableCell(0,0);
        }
        return null;
    }
    
    /**
     * Cell (0,1) of the holder table holds the content div. createTypeHolderTable gives it the
     * jax-list-general class, and buildLabel sets its width.
     */
    @Override
    protected HtmlTableCell getComponentTableCell(){
        
        if (getVisualizerAreaT() != null){
            return getVisualizerAreaT().getTableCell(0,1);
        }
        return null;
    }    
    
    /**
     * The border area and the outer container get the same div ID, built from the model's XPath
     * encoded in the current context. The list holder's ID is set after the superclass update,
     * from getVisualizerID.
     */
    @Override
    public void updateComponentID(){
        
        if (_container != null){
            if (getBorderArea() != null){
                getBorderArea().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
            }
            getContainer().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
        }
        
        super.updateComponentID();
        
        if (getListVisualizerListArea() != null){
            getListVisualizerListArea().setID(getVisualizerID());
        }

    }
    
    @Override
    public void populateView() {
        
        // The superclass is populated first. After that the lazy-build check below may create the
        // widget tree this method fills.
        super.populateView();
        
        // Lazy build: when doCompleteBuild is true and nothing is built yet, completeBuild runs
        // here exactly once. It targets the border area's content container when a border area
        // exists, otherwise the outer container.
        if (doCompleteBuild() && !isBuildCompleted()) completeBuild(getModel(),getBorderArea() != null ? getBorderArea().getContentContainer(): getContainer());
        // With no completed build none of the holder widgets exist, so nothing below can be
        // filled.
        if (!isBuildCompleted()) return;
          
        updateErrorTag ();

        _pageActionCount = 0;
        
        boolean showHeader = true;
        
        boolean isCustomLayout = false;
        
        // Inside a composite parent that lays children out in a table, the parent draws the label,
        // so this view suppresses its own.
        if (getParentVisualizer() instanceof AbstractCompositeView){
            isCustomLayout = isUsedInTablelayout();
        }
        
        boolean paintLabel = !isCustomLayout;
        
        // Without a ListInfo the table heading is always shown.
        ListInfo listInfo = getStyle().getListInfo();
        if (listInfo != null){
            showHeader = listInfo.isShowingHeader();    
        }
        
        
        if (getListVisualizerListArea() != null){
            
            // First pass: create the bordered table div and a table named "table_" plus the
            // visualizer ID. Later passes remove the old table and build a new one, so the row
            // count follows entries added or removed since the last render.
            if (getListVisualizerListAreaDiv() == null){
                setListVisualizerListAreaDiv(createTableListDiv(getListVisualizerListArea()));             
                
                setListVisualizerListT(createHTMLListTable(getListVisualizerListAreaDiv(), getRowCount(), getColCount(),showHeader));
                getListVisualizerListT().setID("table_" + getVisualizerID());
                
            } else {
                getListVisualizerListAreaDiv().removeHtmlWidget(getListVisualizerListT());
                setListVisualizerListT(createHTMLListTable(getListVisualizerListAreaDiv(), getRowCount(), getColCount(),showHeader));
            }
            
        }
        
        buildLabel(paintLabel);
        
        
        // Restores the derived type chosen in the chooser before this rebuild.
        if (getLastSelectedDerivateName() != null){
           getDerivateChooserListBox().setSelected(getLastSelectedDerivateName(),true);
        }
        
        // Visibility and enabled state come from the style after the table is rebuilt. The factory
        // hook then runs last, on the finished widgets.
        setVisible(getStyle().isVisibleAtRuntime());
        setEnabled(!getStyle().isReadOnly());
        
        TypeVisualizerFactory.getInstance().populateView(this);
        
    }
    
    /**
     * Fills or hides the label cell. It does nothing while the holder table is missing, which
     * getLabelTableCell reports as null.
     */
    private void buildLabel(boolean paintLabel){
        
        HtmlContainerWidget labelCell = getLabelTableCell();
        
        if (labelCell != null){
            
            if (paintLabel){
            
                // Old label widgets are cleared so repeated populateView calls do not stack
                // labels.
                labelCell.getChildrenWidgets().clear();

                // For classification 128, when the editing type's label is hidden, the label cell
                // collapses to 0% and the component cell takes 100% of the width.
                if ((getModel().getTypeClassification() == 128) && !((ListType)getModel()).getEditingType().getStyle(getContext()).isLabelVisible()){

                    labelCell.setStyleAttribute("width","0%");
                    
                    getComponentTableCell().setStyleAttribute("width","100%");
                    
                } else {

                    // For classification 128 with a visible label, the component cell takes the
                    // configured component width and floats left next to the label.
                    if (getModel().getTypeClassification() == 128){
                        getComponentTableCell().setStyleAttribute("width", getComponentWidth());
                        getComponentTableCell().setStyleAttribute("float", "left");
                    }
                    
                    HtmlWidget labelWidget = createLabel(labelCell);
                    
                    // A subclass returns null from createLabel to signal there is no label; the
                    // cell is then hidden both logically and through CSS.
                    if (labelWidget == null){
                        labelCell.setVisible(false);
                        labelCell.setStyleAttribute("display", "none");
                    }

                }
                
            } else {
                
                // Label painting is off under a table layout parent, so the cell is hidden both
                // logically and with display:none.
                labelCell.setVisible(false);
                labelCell.setStyleAttribute("display", "none");
            }

        }
    }
    
    @Override
    protected abstract HtmlContainerWidget createLabel();
    
    /**
     * Builds the label inside the given cell for buildLabel. Returning null makes buildLabel hide
     * the cell.
     */
    protected abstract HtmlWidget createLabel(HtmlContainerWidget container);
    
    /**
     * Custom actions are released first, skipping null entries. Then the superclass releases, and
     * finally the list holder and list table references are dropped.
     */
    @Override
    public void release() {
        if( _customActions != null ) {
            for( ListVisualizerAction lAct : _customActions ) {
                if( lAct != null )
                    lAct.release();
            }
        }
        super.release();
        this.setListVisualizerListArea(null);
        this.setListVisualizerListT(null);
    }
   

    /**
     * Does nothing in this class, and neither do the other overrides that follow down to
     * removeLabel.
     */
    @Override
    public void setLabelColor(Color color) {
        
        
    }   

    @Override
    public void setRequired(boolean aBoolean) {
        
    }
    
    @Override
    public void populateModel() {
        
    }

    @Override
    public void setSize(String size) {
        
        
    }

    @Override
    public void showLabel(boolean show) {
        
    }
    
    @Override
    public void removeLabel(){

    }

    /**
     * Returns a one-based position: a selection at list index 0 gives 1, at index 4 gives 5. It
     * gives -1 when nothing is selected, when the selection is released, or when it is not found
     * in its parent list (indexOf's -1 is passed through unchanged).
     */
    public int getSelectedRowIndex(){

        if ((getSelected() != null) && (!getSelected().isReleased())){

            int index = getSelected().getParentList().getList().indexOf(getSelected());
            if (index != -1) index++;
            return index;
        }

        return -1;
    }    
    
    /**
     * Applies the given selection to this view.
     */
    public abstract void applySelection(Type vis);
    
    @Override
    protected void defaultBuild(){

        
        // The outer div is created before anything else because handleBorderArea and completeBuild
        // both attach to it.
        setContainer(new HtmlDiv());
        
        // Custom actions start as the ListInfo's list; user-defined actions are appended below.
        if (getStyle().getListInfo() != null){
            _customActions = getStyle().getListInfo().getCustomListActions();
        }
        List<ActionDefinition> uActions = getStyle().getUserListActions();
    
        if (uActions != null){
            
            for (int u = 0; u < uActions.size(); u++){
                
                try {
                    
                    // Each user action is created through the document's custom class loader.
                    // Objects that are not ListVisualizerAction are ignored, and any exception
                    // during creation skips that action without stopping the loop.
                    Object actionObject = JavaAction.createActionObject(uActions.get(u), getDOM().getCustomClassloader());
                    if (actionObject instanceof ListVisualizerAction){
                        
                        ListVisualizerAction lAction = (ListVisualizerAction)actionObject;
                        
                        if (lAction != null){
                            // Each action is bound to this list's model and context before it is
                            // stored.
                            lAction.setType(getModel());
                            lAction.setContextType(getContext());
                            
                            if (_customActions == null){
                                _customActions = new ArrayList<ListVisualizerAction>(3);
                            }
                            _customActions.add(lAction);
                        }
                    }
                    
                }catch (Exception e){}
             }
        }
                
        // Returns null when no border is configured; completeBuild then builds straight into the
        // outer container.
        HtmlCollapsableDiv borderArea = handleBorderArea (getModel(), getContainer());
        
        // With a lazy build, completeBuild is deferred to the first populateView whose
        // doCompleteBuild returns true.
        if (!getStyle().isLazyBuild()){
            completeBuild(getModel(),borderArea != null ? borderArea.getContentContainer() : getContainer());
        }

        
        
    }
    
    @Override
    protected HtmlContainerWidget completeBuild(Type model, HtmlContainerWidget containerContent){
        
        // The built flag is set first, so populateView's lazy path will not call this method again
        // even for re-entrant calls.
        setBuildCompleted(true);
         
        setListVisualizerArea(containerContent);

        // The order matters: the error text comes first, then the holder table, then the content
        // div inside cell (0,1), then the list holder inside that div. Later lookups rely on those
        // cells.
        setErrorTag(createErrorText(getListVisualizerArea()));
        setVisualizerAreaT(createTypeHolderTable(getListVisualizerArea(),getModel()));
        
        setVisualizerContentArea(createVisualizerContentTable(getVisualizerAreaT().getTableCell(0,1)));
        
        setListVisualizerListArea(createHTMLListTableHolder(getVisualizerContentArea()));        
        
        // The list holder stays in the tree but is hidden unless the style uses a table list or a
        // serial list.
        if (!(getStyle().isUsingTableList()|| getStyle().isUsingSerialList())){
            getListVisualizerListArea().setStyleAttribute("display", "none");
        }

        applyDefaultStyleClass();
        
        // A printable setting of "never" marks the outer container with a class for non-printing
        // content.
        if (getStyle().getPrintable() != null && getStyle().getPrintable().equals("never")){
            appendClassAttribute (getContainer(), "jax-none-printing-info");
        }        
        
        return containerContent; 
    }    
        
    /**
     * Static, so it hides rather than overrides AbstractView's version. completeBuild's
     * unqualified call resolves to this one, which adds the jax-list-general class to cell (0,1).
     */
    public static HtmlTable createTypeHolderTable(HtmlContainerWidget container, Type forType){
        
       HtmlTable table =  AbstractView.createTypeHolderTable(container, forType);
       table.getTableCell(0,1).setClassAttribute("jax-list-general");
        
       return table;
    }    
    
    /**
     * Classification 194 gets the jax-cgl-visualizer class. Classification 193 and every other
     * value get jax-simple-grouplist-visualizer.
     */
    private void applyDefaultStyleClass(){

        switch (getModel().getTypeClassification()) {
            case 193:
                applyDefaultStyleClass("jax-simple-grouplist-visualizer");
                break;
            case 194:
                applyDefaultStyleClass("jax-cgl-visualizer");
                break;
            default:
                applyDefaultStyleClass("jax-simple-grouplist-visualizer");
                
        }
           
   }
    
    /**
     * A serial list never uses a side bar. Without a TableInfo the answer depends only on
     * classification 194.
     */
    protected boolean useSideBar(){
        
        if (getStyle().isUsingSerialList()){
            return false;
        }
        
        if (getStyle().getTableInfo() == null) return getModel().getTypeClassification() == 194;

         // With a TableInfo all four must hold: panel edit mode, list table not visible, not
         // selection-only, and editor panel not hidden.
         return getStyle().getTableInfo().isPanelEditMode()
                && !getStyle().isListTableVisible()
                 && !(getStyle().getTableInfo() != null && getStyle().getTableInfo().isSelectionOnly()) 
                 && !getStyle().getTableInfo().hideEditorPanel();                
    }
         
    
    public HtmlContainerWidget createVisualizerContentTable(HtmlContainerWidget container){
        
        HtmlDiv div = new HtmlDiv(container);
        
        return div;
    }    
    
    
    
    /**
     * Builds a one-cell table with class error_table. Its border colour comes from _markError.
     */
    public HtmlTable createErrorTable(HtmlContainerWidget container) {
        HtmlTable errorTable = HtmlTableFactory.getInstance().createTable(container, 1, 1);
        errorTable.setClassAttribute("error_table");
        
        if (_markError){
            errorTable.setStyleAttribute("border-color", "#FF0000");            
        } else {
            errorTable.setStyleAttribute("border-color", "#FFFFFF");
        }
        return errorTable;
    }
    
    
    /**
     * The row count depends on the number of columns configured in the ListInfo.
     * @return int the row count.
     */
    public int getRowCount() {

        if (getStyle().getListInfo() != null){

            if (getStyle().getListInfo().getCols() > 1){

                int cols = getStyle().getListInfo().getCols();
                // Entries fill cols columns, so the row count is rounded up: 7 children in 3
                // columns give ceil(2.33) = 3 rows. With cols of 1 or no ListInfo there is one row
                // per direct child.
                int rows = (int) java.lang.Math.ceil((double)getModel().getDirectChildrenSize() / (double)cols);
                return rows;
            }
        }
        
        return  getModel().getDirectChildrenSize();
    }
    
    public abstract String getCSSClass();
    
    public HtmlTable createHTMLListTable(HtmlContainerWidget container, int rows, int cols, boolean showHeader){
        
        HtmlTable table = null;
        
        
        // Wizard mode means the resource info uses a form definition.
        ResourceInfo info = getDOM().getResourceInfo();
        boolean wizardMode = (info != null) && info.isUsingFormDefinition();        
        
        // A wizard-mode serial list with one column, no buttons and no HTML-to-PDF output is built
        // with div elements for every table part instead of table markup.
        if (wizardMode && getStyle().isUsingSerialList() && getStyle().getListInfo().getCols() == 1 && !getStyle().getListInfo().isShowingButtons() && !getDOM().isHTML2PDF()){
            table = HtmlTableFactory.getInstance().createTable(container,rows,cols,"div","div","div","div","div","div","div");
        } else {
            table = HtmlTableFactory.getInstance().createTable(container,rows,cols);    
        }
        
        // The table gets the subclass's CSS class. The container gets the list-container and
        // focusable classes whichever markup was chosen.
        table.setClassAttribute(getCSSClass());
        appendClassAttribute(container, "jax-list-container");
        appendClassAttribute(container, "jax-focusable-list-control");
 
        // buildTableHeaderButtonHolder only builds a header holder when this heading exists.
        if (showHeader) table.createTableHeading();
        table.setCellSpacing("0px");
        
        return table;
        
    }    
    
    
    public HtmlDiv createTableListDiv(HtmlContainerWidget container){
        
        
        // The derived-type chooser is added above the table only for an abstract editing type with
        // New enabled, and only while adding one more entry stays within the list's cardinality.
        if (getListType().getEditingType().isAbstract() && isShowingNew()){

            if (!((AbstractListType)getModel()).violateCardinality(1)){
                buildAbstractChooser(container);
            }
        }  
        
        HtmlDiv tableDiv = new HtmlDiv(container);                
        
        // A bordered div is used when there is no ListInfo, or when the ListInfo shows a border
        // and the list is neither paging nor serial.
        if (getStyle().getListInfo() == null || (getStyle().getListInfo().isShowingBorder() && (!getStyle().isUsingPagingList() && !getStyle().isUsingSerialList())) ){
            tableDiv.setClassAttribute("jax-list-holder-div-border");
        }    
        
        return tableDiv;
    }
    
    public HtmlDiv createHTMLListTableHolder(HtmlContainerWidget container){
        
        HtmlDiv div = new HtmlDiv(container);
        div.setClassAttribute("jax-list-holder-div");
        
        return div;
    }
    
    public abstract  int getColCount();
    
    
    /**
     * Fills a prepared button table and returns how many buttons it added: delete goes in cell
     * (0,2), copy in (0,1), and the move pair in (0,3). The move pair counts as 2.
     */
    public int addNonEmptyButtonElementsToButtonArea(HtmlTable buttonHolder){
        
        int addedElements = 0;
        AbstractListType list = (AbstractListType)getModel();
        ListInfo info = getStyle().getListInfo ();
        String decCompID = getVisualizerID ();
            
            // Delete needs a selection, no dialog edit mode, and a list that may lose one entry.
            // Copy below needs the list to accept one more.
            if (isShowingDelete(null) && !list.violateCardinality(-1) && getSelected() != null && !isDialogEditMode()){

                addDeleteTag(buttonHolder.getTableCell(0,2),getButtonAreaDeleteLink(decCompID),null);
                addedElements++;
            }
            
            if (isShowingCopy(null) && !list.violateCardinality(1) && getSelected() != null && !isDialogEditMode()){
                
                addCopyTag(buttonHolder.getTableCell(0,1),getButtonAreaCopyLink(decCompID),null);
                addedElements++;
            }
        
        // Reordering buttons appear only when the ListInfo allows reordering and the list has more
        // than one element. Both links pass the visualizer ID as the node reference.
        if ((info != null) && info.allowReOrdering() && getListModel().size() > 1 && !isDialogEditMode()){
            
            HtmlSpan moveSpan = new HtmlSpan(buttonHolder.getTableCell(0,3));
            moveSpan.setClassAttribute("jax-list-action-move-area");
            
            
            HtmlSpan moveUpSpan = new HtmlSpan(moveSpan);
            moveUpSpan.setClassAttribute("jax-list-action-move-up");
                        
            addMoveUpTag(moveUpSpan,getInTableMoveUpLink(decCompID,false),null);
            addedElements++;
            
            HtmlSpan moveDownSpan = new HtmlSpan(moveSpan);
            moveDownSpan.setClassAttribute("jax-list-action-move-down");
                                 
            addMoveDownTag(moveDownSpan,getInTableMoveDownLink(decCompID,false),null);
            addedElements++;
            
        }
        
        return addedElements;
    }
    
    /**
     * Places either the row-level custom actions (isRowAction true) or the list-level ones in row
     * 0 of buttonHolder, skipping invisible actions, and returns how many it added.
     */
    protected int addCustomActions(HtmlTable buttonHolder, boolean isRowAction, Type rowType){

        List<ListVisualizerAction> customActions = getCustomActions();
        int added = 0;
        
        if (customActions != null){
            
            HtmlTableRow actionRow = buttonHolder.getTableRow(0);
            
            for (int c = 0; c < customActions.size(); c++){
               
                ListVisualizerAction listAct = customActions.get(c);
              
                if (listAct.isVisible()){
                    
                    if (isRowAction){
                        
                        if (listAct.isRowAction()){
                            
                            // A client property LIST_ACTION_USE_HREF on the action's type makes
                            // the row action a plain anchor instead of a button.
                            if (listAct.getType().getClientProperty("LIST_ACTION_USE_HREF") != null){
                                // The cell index uses the action's position in the full list, so
                                // skipped actions leave gaps: with three actions where the second
                                // is not a row action, row mode fills cells 0 and 2, plus
                                // _pageActionCount.
                                addCustomHRefTag(actionRow.getTableCell(_pageActionCount + c), listAct, rowType);
                            } else {
                                addCustomTag(actionRow.getTableCell(_pageActionCount + c), listAct, rowType);
                            }
                            added++;
                        }
                        
                    } else {

                        if (!listAct.isRowAction()){

                            
                            addCustomTag(actionRow.getTableCell(_pageActionCount + c), listAct, rowType);
                            added++;
                        }
                    }
                
                }
            }
            
        }
        
        return added;
    }
    
    /**
     * Styles the header or footer cell and builds a one-row div table inside it. Cell (0,0) is a
     * header cell that may hold the New button; the other cells are left for
     * addNonEmptyButtonElementsToButtonArea and custom actions.
     */
    private HtmlTable createButtonHolder(HtmlTableCell parentCell, ListInfo listInfo, boolean addNewItemsAfter){
        
        String defaultCssHeaderStyle = "jax-list-header";
        
        if (getStyle().isUsingSerialList()){
            defaultCssHeaderStyle = "jax-serial-list-header";
        }
        
        // A header style from the ListInfo wins. Otherwise serial lists use jax-serial-list-header
        // and other lists use jax-list-header.
        parentCell.setClassAttribute(listInfo == null || listInfo.getCSSHeaderStyle() == null ? defaultCssHeaderStyle : listInfo.getCSSHeaderStyle());
        appendClassAttribute(parentCell, "jax-list-action");
        if (!getStyle().isEnabled()) appendClassAttribute(parentCell, "jax-disabled");
         
        // Four fixed columns plus one per list-level custom action: two such actions give a 1 × 6
        // table.
        int custActionSize = getCustomActions(false) != null ?  getCustomActions(false).size() : 0;
        HtmlTable buttonHolder = HtmlTableFactory.getInstance().createDivTable(parentCell, 1,4 + custActionSize);
        buttonHolder.setClassAttribute("jax-list-visualizer-action-area");
    
        // The layout class is only added when a ListInfo exists, with LAYOUT_1 as the default.
        if (listInfo != null){
            
            ListInfo.LAYOUT_TYPE layoutType = null;
            
            if (listInfo != null){
                layoutType = listInfo.getLayoutType();
            }
            
            if (layoutType == null){
                layoutType = ListInfo.LAYOUT_TYPE.LAYOUT_1;
            }
            
            appendClassAttribute(buttonHolder, layoutType == ListInfo.LAYOUT_TYPE.LAYOUT_1 ? "jax-serial-list-l1-add-area" : "jax-serial-list-l2-add-area");    
        }

        
        HtmlTableCell th = buttonHolder.getTableCell(0,0);
        
        // With no buttons to show (and not selection-only), the header cell collapses. For
        // non-serial lists the whole parent cell is hidden as well.
        if (!isShowingButtons() && ((getStyle().getTableInfo() == null) || !getStyle().getTableInfo().isSelectionOnly())){
            th.setStyleAttribute("width", "0px");
            th.setStyleAttribute("display", "none");
            
            if (!getStyle().isUsingSerialList()) parentCell.setStyleAttribute("display", "none");
        }
        
        th.setTableHeader (true);
        
        // Read-only lists hide the whole button holder. Otherwise the display attribute is cleared
        // back to the default.
        if (!getStyle().isReadOnly()){
            buttonHolder.setStyleAttribute("display", null);
        } else {
            buttonHolder.setStyleAttribute("display", "none");
        }
        
        // For a flipped table model, column 0 holds the row headers. The header cell width becomes
        // the longest header text length in em.
        if ((_tableModel != null) && _tableModel.isFlipped()){
            
            String[] rowHeaders = new String[_tableModel.getRowCount()];
            
            for (int i = 0; i < rowHeaders.length; i++){
                rowHeaders[i] = (String)_tableModel.getValueAt(i,0);    
            }
            
            th.setStyleAttribute("width", String.valueOf(TextTools.calculateMaxTextLength(rowHeaders)) + "em");
        }
        
        
        
        // New is offered only while one more entry fits the cardinality. Serial lists show icon
        // and text, other lists only the icon. addNewItemsAfter is false for the header holder and
        // true for the footer holder.
        if (isShowingNew() && (!((AbstractListType)getModel()).violateCardinality(1))){
            
            ActionButtonType type = ActionButtonType.ICON_ONLY;
            
            if (this instanceof SerialListView){
                type = ActionButtonType.ICON_WITH_TEXT;
            }
            
            addNewTag(th,getButtonAreaNewLink(getVisualizerID (),addNewItemsAfter), null,getStyle().getListAddLabel(),type);
        }                

        return buttonHolder;
    }
     
    /**
     * Returns null and records nothing when the table has no heading. Otherwise the holder is
     * stored for hideActionAreas.
     */
    public HtmlTable buildTableHeaderButtonHolder (HtmlTable table){
        
        HtmlTable buttonHolder  = null;
        
        if (table.getTableHeading() != null){
            
            ListInfo listInfo = getStyle().getListInfo();
            HtmlTableCell th0 = table.getTableHeading().getTableCell(0);
            buttonHolder = createButtonHolder(th0, listInfo, false);
            
            setHeaderButtonHolder(buttonHolder);
            
        }
        
        return buttonHolder;
    }
    
    /**
     * Unlike the header variant this always creates a footer, whose new items are added after.
     */
    public HtmlTable buildTableFooterButtonHolder (HtmlTable table){

        HtmlTable buttonHolder  = null;        
        
        ListInfo listInfo = getStyle().getListInfo();
        
        HtmlTableCell tf0 = table.createTableFooter().getTableCell(0);
        
        buttonHolder = createButtonHolder(tf0, listInfo, true);
        setFooterButtonHolder(buttonHolder);
        
        return buttonHolder;
    } 
    
    /**
     * Builds a drop-down listbox in the container with the supported derived types.
     * @param container
     */
    private void buildAbstractChooser(HtmlContainerWidget container){
    
        // The chooser ID "derivateChooser_" plus the visualizer ID is the element that the script
        // in getButtonAreaNewLink reads. Each option's value is the derived type's qualified name
        // and its label is the caption title.
        HtmlDiv holderDiv = new HtmlDiv(container);
        holderDiv.setClassAttribute("listHeaderDerivateChooserArea");
        
        HtmlTag image = new HtmlTag (holderDiv,"img");
                
        image.setAttribute("src",getImageLocation(getDOM(), "arrow-bottom-right.gif"));
        
        String id = "derivateChooser_" + getVisualizerID();
        setDerivateChooserListBox(new HtmlListBox(holderDiv,id));
        
        getDerivateChooserListBox().setID(id);
        
        
        List<Type> derivates = getListType().getEditingType().getDerivedTypes();
        
        Type derivateType = null;
        
        for(int i = 0 ; i < derivates.size() ; i++){
            
            derivateType = derivates.get(i);
            getDerivateChooserListBox().addOption(derivateType.getQName(), derivateType.getStyle(getContext()).getCaptionTitleLabel());
        }
     
        if (getLastSelectedDerivateName() != null){
            getDerivateChooserListBox().setSelected(getLastSelectedDerivateName(),true);
        }                
    }
    
    /**
     * True when there is no ListInfo. Otherwise both the new-button flag and the general buttons
     * flag must be set.
     */
    public boolean isShowingNew (){
       
        ListInfo info = getStyle().getListInfo();
        
        boolean show = true;
        
        if (info != null){
            show = info.isShowingNewButton() && info.isShowingButtons();
        }
        
        return show;
        
    }
     
    /**
     * Checks in order: a Boolean client property showNewListItemButton on the row decides
     * outright, an invisible row returns false, then the ListInfo flags apply (true without a
     * ListInfo).
     */
    public boolean isShowingNewListItemButton (Type rowType){
        
        if (rowType != null && rowType.getClientProperty("showNewListItemButton") != null){                                
            Boolean show = (Boolean)rowType.getClientProperty("showNewListItemButton");
            return show;
        }
        
        if (rowType != null && !rowType.getStyle(getContext()).isVisibleAtRuntime()){
            return false;
        }
        
        ListInfo info = getStyle().getListInfo();

        boolean show = true;
        
        if (info != null){
            show = info.isShowingNewListItemButton() && info.isShowingButtons();
        }

        // In history mode only the first row is free. A row at index 2 that was not
        // user-instantiated gets no New button, while index 0, or a row not found (-1), keeps the
        // flag result.
        if (show && (rowType != null) && (info != null) && (info.isHistoryMode())){
            
            if (getListModel().indexOf(rowType) > 0){
                show = rowType.isUserInstanciated();
            }
        }
        
        return show;        
    }      
    
    /**
     * Same order of checks as isShowingNewListItemButton, using the client property
     * showDeleteButton and the delete flag.
     */
    public boolean isShowingDelete(Type rowType){
        
        if (rowType != null && rowType.getClientProperty("showDeleteButton") != null){ 
                               
            Boolean isShowingDeleteButton = (Boolean)rowType.getClientProperty("showDeleteButton");
            return isShowingDeleteButton;
        }
        
        if (rowType != null && !rowType.getStyle(getContext()).isVisibleAtRuntime()){
            
            return false;
        }
        
        ListInfo info = getStyle().getListInfo();
        
        boolean show = true;
        
        if (info != null){
            
            if (info.isShowingButtons()){
                show = info.isShowingDeleteButton();
            } else {
                show = false;
            }
        } else {
            show = true;
        }

        // Unlike the New button check, history mode here restricts every row, including the first,
        // to user-instantiated entries.
        if (show && (rowType != null) && (info != null) && (info.isHistoryMode())){
            show = rowType.isUserInstanciated();
        }
        
        return show;
    } 
    
    /**
     * Same order of checks as isShowingDelete, using the client property showCopyButton and the
     * copy flag; in history mode every row must be user-instantiated.
     */
    public boolean isShowingCopy(Type rowType){
        
        if (rowType != null && rowType.getClientProperty("showCopyButton") != null){
            
            Boolean isShowingCopyButton = (Boolean)rowType.getClientProperty("showCopyButton");
            
            return isShowingCopyButton;
        }
        
        if (rowType != null && !rowType.getStyle(getContext()).isVisibleAtRuntime()){
            return false;
        }
        
        ListInfo info = getStyle().getListInfo();
        
        boolean show = true;
        
        if (info != null){
            
            if (info.isShowingButtons()){
                show = info.isShowingCopyButton();
            } else {
                show = false;
            }
        } else {
            show = true;
        }
        
        if (show && (rowType != null) && (info != null) && (info.isHistoryMode())){
            show = rowType.isUserInstanciated();    
        }
        
        return show;
    }     
    
    /**
     * False when the style has no TableInfo.
     */
    public boolean isDialogEditMode (){
        if (getStyle().getTableInfo() != null){
            return getStyle().getTableInfo().isDialogEditMode();
        }
        
        return false;
    }
    
    /**
     * A TableInfo takes precedence over a ListInfo. With neither, buttons count as shown. With
     * one, its buttons flag must be set and at least one of the copy, new, delete or edit flags.
     */
    public boolean isShowingButtons(){
         ListInfo info = getStyle().getTableInfo();
         if (info == null) info = getStyle().getListInfo();
         
         if (info != null){
             
             if (info.isShowingButtons()){
             
             return (info.isShowingCopyButton()  || 
                     info.isShowingNewButton()   ||
                     info.isShowingDeleteButton() ||
                     info.isShowingEditButton());
             }
             
             return false;
         }
         
         return true;
    }    
    
    public String getInTableDeleteLink(String nextNodeXpath, String urlParams, boolean refreshHTMLTree){
        
     // params:containerID,xpath,action(function),params
        urlParams = !StringUtil.isEmpty(urlParams) ? urlParams : "";
        // Targets the list's div ("div_" plus the encoded model path), with the row's XPath as the
        // node and the document ID appended. A null or empty urlParams becomes "", and
        // postHREFCommand is passed only when the tree needs refreshing.
        String deleteLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                nextNodeXpath,"deleteListNode","&amp;domId=" + getDOM().getDocumentID() + 
                                urlParams,refreshHTMLTree ? postHREFCommand : null);
        
        return deleteLink;
        
    }
    
    public String getInTableNewLink(String nextNodeXpath, boolean refreshHTMLTree, boolean after){
              
        // The row's XPath travels as middleNodeXpath while the visualizer ID is the node. after
        // selects addListNodeAfter or addListNodeBefore.
        String newLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                getVisualizerID (),after ? "addListNodeAfter" : "addListNodeBefore","middleNodeXpath=" + nextNodeXpath +
                                "&amp;domId=" + getDOM().getDocumentID(),refreshHTMLTree ? postHREFCommand : null);
        
        return newLink;
        
    }     
    
    public String getInTableMoveUpLink(String nextNodeXpath, boolean refreshHTMLTree){
     
        
        // Same link layout as getInTableNewLink with the moveNodeUp function.
        String moveUpLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                getVisualizerID (),"moveNodeUp","middleNodeXpath=" + nextNodeXpath +
                                "&amp;domId=" + getDOM().getDocumentID(),refreshHTMLTree ? postHREFCommand : null);
        
          return moveUpLink;
        
    }  
    
    public String getInTableMoveDownLink(String nextNodeXpath, boolean refreshHTMLTree){
        
        // Same link layout as getInTableMoveUpLink with the moveNodeDown function.
        String moveDownLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                            getVisualizerID (),"moveNodeDown","middleNodeXpath=" + nextNodeXpath +
                                            "&amp;domId=" + getDOM().getDocumentID(),refreshHTMLTree ? postHREFCommand : null);

        return moveDownLink;

    }  
    
    public String getInTableCopyLink(String nextNodeXpath, boolean refreshHTMLTree){
        
        // Same link layout with the copyNode function.
        String copyLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                getVisualizerID (),"copyNode","middleNodeXpath=" + nextNodeXpath +
                "&amp;domId=" + getDOM().getDocumentID(),refreshHTMLTree ? postHREFCommand : null);

        return copyLink;

    }      
    
    public String getInTableEditLink(String xpath, boolean refreshHTMLTree){
        
        // The edited row travels as xpathToEdit rather than middleNodeXpath, with the editListNode
        // function.
        String editLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                    getVisualizerID(),"editListNode","xpathToEdit=" + xpath + "&amp;domId=" + getDOM().getDocumentID(), refreshHTMLTree ? postHREFCommand : null);

        return editLink;
        
    }  
    
    public String getButtonAreaDeleteLink(String nextNodeXpath){

        // Unlike the in-table links, the tree refresh suffix here depends on whether the editing
        // type is represented as a tree node, not on a parameter.
        String deleteLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                getVisualizerID (),"deleteListNode",
                                "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID(), 
                                ((ListType)getModel()).getEditingType().isRepresentedAsTreeNode() ? postHREFCommand : null);
        return deleteLink;
        
    }     
    
    
    public String getButtonAreaNewLink(String nextNodeXpath, boolean addAfter){
        
        // addAfter picks the server function; the footer holder passes true and the header holder
        // false.
        String action = addAfter ? "addListNodeAfter" : "addListNodeBefore";
        String decCompID = getVisualizerID ();
        String newLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                                decCompID,action,
                                "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID(),
                                ((ListType)getModel()).getEditingType().isRepresentedAsTreeNode() ? postHREFCommand : null);

        
        if (getListType().getEditingType().isAbstract()){
            
            // The script prefix sets derivateName to the chooser's current value, or to an empty
            // string when the chooser element is absent from the page.
            String variable = "var derivateName = ''; var derivateElement = document.getElementById(\'derivateChooser_" + decCompID + "\');if (derivateElement != null) {derivateName = derivateElement.value;};";
            String params = "middleNodeXpath=" + nextNodeXpath + "&amp;domId=" + getDOM().getDocumentID();
            
            newLink = LinkHelper.buildLink(variable,"div_" + XPathEncoder.encode(getModel(), getContext()),decCompID,action,params, 
                                                           ((ListType)getModel()).getEditingType().isRepresentedAsTreeNode() ? postHREFCommand : null);

            // For abstract editing types the add link reads the chosen derived type when clicked.
            // The quoted literal '&amp;middleNodeXpath=…' emitted by buildLink is replaced with a
            // JavaScript concatenation that appends derivateName. The replacement only takes
            // effect if buildLink emits the parameters in exactly that quoted form.
            String newParam = "'&amp;" + params + "&amp;derivateName=' + derivateName";
            newLink = StringUtil.replace(newLink,  "'&amp;" + params + "'", newParam);
        }
        
        return newLink;
    }  
    
    public String getButtonAreaCopyLink(String nextNodeXpath){
        
        String copyLink = LinkHelper.buildLink("div_" + XPathEncoder.encode(getModel(), getContext()),
                getVisualizerID (),"copyNode","middleNodeXpath=" + nextNodeXpath +
                "&amp;domId=" + getDOM().getDocumentID(),((ListType)getModel()).getEditingType().isRepresentedAsTreeNode() ? postHREFCommand : null);

        return copyLink;

    }      
    
    
    public HtmlTag addNewTag(HtmlContainerWidget tc,String href, Type model){
        
        // The overloads below fill in defaults: a null model becomes this list's model, the title
        // stays null, the type becomes ICON_ONLY, and the icon becomes new.png.
        return addNewTag(tc, href, model == null ? getModel() : model, null);
    }    
    
    public HtmlTag addNewTag(HtmlContainerWidget tc,String href, Type model, String title){
        
        return addNewTag(tc, href, model == null ? getModel() : model, title,ActionButtonType.ICON_ONLY);
    }    
    
    public HtmlTag addNewTag(HtmlContainerWidget tc,String href, Type model, String title, ActionButtonType type){
        
        return addNewTag(tc, href, "new.png", model == null ? getModel() : model, title, type);
    }
    
    /**
     * Builds the New button with isAddingAction true, which is what lets createActionButton swap
     * it for a choice dropdown.
     */
    public HtmlTag addNewTag(HtmlContainerWidget tc,String href, String icon, Type model, String title, ActionButtonType type){
        
        appendClassAttribute(tc, "jax-focusable-list-control");
        
        String serialAddCss = "jax-list-action-add";
        
        if (title == null){
        	// A null title falls back to the localized button_new text, with "New" as the default.
        	title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_new","New");
        }

        // Extra serial-add CSS is resolved for the specific model and appended after
        // jax-list-action-add.
        if (getStyle().getListInfo() != null && getStyle().getListInfo().getSerialAddCSS() != null){
            serialAddCss += (" " + getStyle().getListInfo().getSerialAddCSS(model));
        }
        
        return createActionButton(true,
                                  tc,"newLI_",
                                  title,
                                  href,
                                  model == null ? getModel() : model,
                                  icon,
                                  serialAddCss,
                                  null,
                                  type);
    }      

    public HtmlTag addCopyTag(HtmlContainerWidget tc,String href, Type model){
        
        return addCopyTag(tc, href, model, null);
        
    }      
    
    /**
     * A null title falls back to the localized button_copy text. The button uses copy.png, the
     * cpLI_ ID prefix and the jax-list-action-copy class.
     */
    public HtmlTag addCopyTag(HtmlContainerWidget tc,String href, Type model, String title){
        
        if (title == null){
            title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_copy","Copy");
        }

        return createActionButton(tc,
                                  "cpLI_",
                                  title,
                                  href,
                                  model == null ? getModel() : model,
                                  "copy.png",
                                  "jax-list-action-copy",
                                  null,
                                  ActionButtonType.ICON_ONLY);
   }      
    
    /**
     * Builds the same icon-only copy button as addCopyTag, with the same title fallback and ID
     * prefix.
     */
    public HtmlTag addCopyContentTag(HtmlContainerWidget tc,String href, Type model,String title){

        if (title == null){
            title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_copy","Copy");
        }

        return createActionButton(tc,
                                  "cpLI_",
                                  title,
                                  href,
                                  model == null ? getModel() : model,
                                  "copy.png",
                                  "jax-list-action-copy",
                                  null,
                                  ActionButtonType.ICON_ONLY);
    }      
    
    /**
     * Produces a button with the copy icon, the jax-list-action-copy class, the cpLI_ ID prefix
     * and the button_copy title fallback.
     */
    public HtmlTag addPasteContentTag(HtmlContainerWidget tc,String href, Type model,String title){
        if (title == null){
            title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_copy","Copy");
        }

        return createActionButton(tc,
                                  "cpLI_",
                                  title,
                                  href,
                                  model == null ? getModel() : model,
                                  "copy.png",
                                  "jax-list-action-copy",
                                  null,
                                  ActionButtonType.ICON_ONLY);
    }      
    
    public void addCustomTag(HtmlContainerWidget tc,ListVisualizerAction action, Type model){

        // Custom actions always render icon-only and without an inline style.
        createActionButton(tc,action, model == null ? getModel() : model, null, ActionButtonType.ICON_ONLY);
        
     }   
    
    public void addCustomHRefTag(HtmlContainerWidget tc,ListVisualizerAction action, Type model){
        
        HtmlAnchorWidget anchor = new HtmlAnchorWidget(tc);
        
        // The action's result for this row is cast to String and used as a same-window link. The
        // title, CSS class and image also come from the action.
        anchor.setAttribute("href",(String)action.getAction(model));
        anchor.setAttribute("target", "_self");
        anchor.setTitle(action.getTitle());
        anchor.setClassAttribute(action.getCSS());
        HTMLImage img = new HTMLImage(anchor);
        img.setSrc(action.getImage());
        
    }      

    
    public HtmlTag createActionButton(HtmlContainerWidget tc, ListVisualizerAction action, Type model, String style, ActionButtonType type){
        
        // Uses the action's own image. The next overload lets callers supply a different image
        // name.
        return createActionButton(tc,action, model, style, type, action.getImage());
    }
    
    public HtmlTag createActionButton(HtmlContainerWidget tc, ListVisualizerAction action, Type model, String style, ActionButtonType type, String imageName){
    
        // The action's result is called twice and turned into text. A null result leaves the
        // button without an onclick handler.
        return createActionButton(tc,
                                  action.getIDPrefix(), 
                                  action.getTitle(),
                                  action.getAction(model) != null ? action.getAction(model).toString() : null,
                                  model,
                                  imageName,
                                  action.getCSS(),
                                  style,
                                  type);
    }      
    
    public static HtmlTag createActionButton(HtmlContainerWidget tc, ListVisualizerAction action, Type model, Type context, String style, ActionButtonType type, String imageName){
        
        // Static variant for callers without a view instance, so the context must be passed in and
        // isAddingAction is false.
        return createActionButton(false,
                                  tc,
                                  action.getIDPrefix(), 
                                  action.getTitle(),
                                  action.getAction(model) != null ? action.getAction(model).toString() : null,
                                  model,
                                  context,
                                  imageName,
                                  action.getCSS(),
                                  style,
                                  type,
                                  null);
    }      

    public HtmlTag createActionButton(HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, String icon, String htmlClass, String style, ActionButtonType type){
        
        // The instance overloads down to the static one default isAddingAction to false and the
        // context to this view's context.
        return createActionButton(false,tc,idPrefix,title,href,model, icon, htmlClass, style,type);
    }    
    
    public HtmlTag createActionButton(HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, String icon, String htmlClass, String style, ActionButtonType type, String iconStyle){
        
        return createActionButton(false,tc,idPrefix,title,href,model, icon, htmlClass, style,type, iconStyle);
    }    
    
    public HtmlTag createActionButton(boolean isAddingAction, HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, String icon, String htmlClass, String style, ActionButtonType type){
        
        return createActionButton(isAddingAction,tc,idPrefix,title,href,model,getContext(), icon, htmlClass, style,type, null);
    }    
    
    
    public HtmlTag createActionButton(boolean isAddingAction, HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, String icon, String htmlClass, String style, ActionButtonType type, String iconStyle){
        
        return createActionButton(isAddingAction,tc,idPrefix,title,href,model,getContext(), icon, htmlClass, style,type, iconStyle);
    }    
    
    
    public static HtmlTag createActionButton(boolean isAddingAction, HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, Type context, String icon, String htmlClass, String style, ActionButtonType type){
        
        return createActionButton(isAddingAction,tc,idPrefix,title,href,model,context,icon,htmlClass,style,type, null);
    }
    
    /**
     * Builds a button with type="button" into tc and returns it. For an adding action on a list
     * whose editing type is a choice under forceChoicePreselection, the cell's content is replaced
     * by a dropdown of choice links.
     */
    public static HtmlTag createActionButton(boolean isAddingAction, HtmlContainerWidget tc, String idPrefix, String title, String href, Type model, Type context, String icon, String htmlClass, String style, ActionButtonType type, String iconStyle){
    
        if (type == null){
            type = ActionButtonType.ICON_ONLY;
        }
        
        HtmlTag abutton = new HtmlTag ("button");
        abutton.setAttribute("type", "button");
        // The link text goes into onclick; it is not an href.
        abutton.setOnClick(href);
        abutton.setClassAttribute("btn btn-default btn-sm" + (htmlClass != null ? " " + htmlClass : ""));
        abutton.setOnKeyDown("javascript: return handleAnchorClick(event);");
        // Escaping is turned off because the button text can contain an image tag built by
        // HtmlUtils.
        abutton.setAutoEscape(false);
        // The ID is the prefix plus the component ID encoded from the model and context; a null
        // model leaves just the prefix.
        abutton.setID((idPrefix != null ? idPrefix : "") +  (model == null ? "" : getEncodedComponentID(model, context)));
            
        switch (type){
            case ICON_ONLY        :
                // The icon is found through the model's DOM, and the title serves as alt text and
                // tooltip.
                abutton.setText(""+HtmlUtils.createImageTag(title,null,getImageLocation(model.getDOM(), icon),title,null)+"");
                if (title != null) abutton.setTitle(title);
                break;
            case TEXT_ONLY        :
                abutton.setText(title);
                break;
            case ICON_WITH_TEXT   :
            	abutton.setText(""+HtmlUtils.createImageTag(title,null,getImageLocation(model.getDOM(), icon),title,null)+title);
                break;
        }
        

        if (style != null){
            abutton.setStyleAttribute(style);
        }

        tc.appendChild(abutton);

        
        // dropdown variant --------------------------------------------
        Type edType = null;
        ListInfo lInfo = null;
        
        // For a row the editing type and ListInfo come from its parent list; for the list itself
        // they come from its own editing type and style.
        if (!model.isList()){
            
            edType = model.getParentList().getEditingType();
            lInfo = model.getParentList().getStyle(context).getListInfo();
        } else {
            
            edType = ((ListType)model).getEditingType();
            lInfo = model.getStyle(context).getListInfo();
        }

        //handle list entry add button , if situation fits, replace the add button using DropdownMenu display a choice of possible entries
        //with available type names from which one calls addListEntry(). add button uses javascript
        if (edType.isComposite()){     

            //this is the type of possible list entries in the ActionMenu
            if (edType.isAnonymous() && (((CompositeType)edType).getComposites().size() > 0) && ((Type)((CompositeType)edType).getComposites().get(0)).isChoice()){
                // An anonymous composite whose first child is a choice stands for that choice, so
                // the choice's alternatives become the menu entries.
                edType = (Type)((CompositeType)edType).getComposites().get(0);
            }                
            //only apply this mechanism, when there is at least one choice possible and only when
            //forceChoicePreselection listInfo property of the list is used
            if (isAddingAction && edType.isChoice() && lInfo != null && lInfo.isForceChoicePreselection()){

                // The cell is emptied, including the button just appended, so the returned button
                // is no longer in the cell in this case.
                tc.removeAllHtmlWidgets();

                List<HtmlAnchorWidget> links = new ArrayList<HtmlAnchorWidget>();

                ChoiceName[] choiceNames = null;
                
                // Abstract types list their derived types as choices; concrete composites list
                // their composite choices.
                if (edType.isAbstract()){
                    choiceNames = ChoiceName.getAbstract(edType);
                } else {
                    choiceNames = ChoiceName.get((CompositeType)edType);                        
                }

                for (int c = 0; c < choiceNames.length; c++) {
                    String typeName = choiceNames[c].getTypeName().trim();
                    String visualName = choiceNames[c].getVisualName().trim();

                    // Entries with a blank type name get no link.
                    if (!typeName.equals("")) {

                        HtmlAnchorWidget link = new HtmlAnchorWidget ();

                        link.setText(visualName);
                        // preSel=typeName is inserted right after the domId parameter. This only
                        // changes the link when href contains "&amp;domId=" followed by the DOM's
                        // hashCode.
                        link.setAnchor (StringUtil.replace (href, "&amp;domId=" + ((Object)model.getDOM()).hashCode(), "&amp;domId=" + ((Object)model.getDOM()).hashCode() + "&amp;preSel=" + typeName));

                        links.add(link);
                    }
                }

                // A fresh value from the global counter keeps dropdown IDs distinct within a page.
                long uuid = AbstractType.incrementAndGetUID();

                HtmlButtonDropdownWidget buttonMenu = new HtmlButtonDropdownWidget(tc, new HTMLImage("_images/newFile_16x16.gif"), links);
                buttonMenu.setID("jax-dropdown-" + uuid);
                buttonMenu.getToggleButton().setClassAttribute("btn btn-default btn-sm dropdown-toggle");
            }
        }
        
        return abutton;
    }
    
    
    
    
    
    
    
    
    public void addMoveUpTag(HtmlContainerWidget tc,String href, Type model){
        
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_up","up");
        // Move buttons are icon-only and fall back to the localized button_up or button_down
        // texts.
        createActionButton(tc,"mvDLI_",title,href,model == null ? getModel() : model,"moveUp.png","jax-list-action-move-up", null, ActionButtonType.ICON_ONLY, null);
        
     } 
    
    public void addMoveDownTag(HtmlContainerWidget tc,String href, Type model){

        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_down","down");
        createActionButton(tc,"mvUpLI_",title,href,model == null ? getModel() : model,"moveDown.png", "jax-list-action-move-down", null, ActionButtonType.ICON_ONLY,null);

     }         
    
    public HtmlTag addDeleteTag(HtmlContainerWidget tc,String href, Type model){
        
        return addDeleteTag(tc, href, model, null);
    } 
    
    public HtmlTag addDeleteTag(HtmlContainerWidget tc,String href, Type model, String title){
        
        // A null title falls back to the localized button_delete text. The button is icon-only
        // with the delLI_ prefix.
        if (title == null){
            title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_delete","Delete");
        }
    	
    	return createActionButton(tc,"delLI_",title,href,model == null ? getModel() : model,"delete.png","jax-list-action-delete", null, ActionButtonType.ICON_ONLY);

     }      

    public void addEditTag(HtmlContainerWidget tc,String href, Type model){
        
        String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_edit","button_edit");
        // The edit button is forced to display:block through an inline style.
        createActionButton(tc, "editLI_",title,href,model == null ? getModel() : model, "edit.png", "jax-list-action-edit-area","display:block", ActionButtonType.ICON_ONLY);
    }     
    
    public ListType getListType(){
        return (ListType)getModel();
    }
    
    public void setActionControlHeaderSize(HtmlTable table, int size){
        
        if (table != null && size > 0){
        
            // Example: 3 buttons give (int)(3 × 3.2) + 1 = 9 + 1 = 10, so the header cell is set
            // to 10em. A null table or a size of 0 or less changes nothing.
            int cellWidth = (int)(size * ACTION_BUTTON_HEADER_SIZE) + ACTION_BUTTON_HEADER_MARGIN;
            
            HtmlTableCell headerCell = null;
            
            if (table.getTableHeading() != null){
                headerCell = table.getTableHeading().getTableCell(0);  
            } else {
                // Without a heading, the enclosing cell is found by its combined class attribute
                // and is used only if it is a table cell.
                HtmlWidget cell = table.getParent("jax-list-header jax-list-action");
                if (cell instanceof HtmlTableCell){
                    headerCell = (HtmlTableCell)cell;
                }
            }
            
            if (headerCell != null){
                headerCell.setStyleAttribute("width", cellWidth + ACTION_BUTTON_HEADER_UNIT);
            }
        }
    }    

    public int addRowActionControls(HtmlContainerWidget tc, Type rowType, int listIndex){
        
        // All four groups of buttons are evaluated, and the row CSS comes from the ListInfo.
        return addRowActionControls(tc, rowType, listIndex, true, true, true, true, null);
    }    
    
    /**
     * Builds one row's button table inside tc and returns how many controls it added. A count of 0
     * hides tc and the shared header and footer holders; any other count shows them.
     */
    @Override
    public int addRowActionControls(HtmlContainerWidget tc, Type rowType, int listIndex,
                                    boolean evalAdd,boolean evalDel, boolean evalCopy, boolean evalMove, String rowControlDivCSS
                                    ){
        
        ListInfo info = getStyle().getListInfo();
        boolean useCopyPaste = getStyle().isAllowingCopyPaste();
        boolean allowMoveUp = false;
        boolean allowMoveDown = false;
        
        // Move flags need reordering and more than one element. With 3 elements, index 0 gets only
        // down, index 1 gets both, and index 2 gets only up.
        if (evalMove && info != null && info.allowReOrdering() && getListModel().size() > 1){
                    
            if (listIndex != 0){
                allowMoveUp = true;
            }
            
            if (listIndex < (getListModel().size() - 1)){
                allowMoveDown = true;
            }
        }    
        
        int controlCount = 0;
        
        List<ListVisualizerAction> cActions = getCustomActions();
        
        // Column count: 5 fixed cells, 2 for copy/paste, 1 per move button, and 1 per custom
        // action. A middle row with copy/paste and 2 custom actions gets 5 + 2 + 1 + 1 + 2 = 11.
        int cols = 5 + (useCopyPaste ? 2 : 0) + (allowMoveDown ? 1 : 0) + (allowMoveUp ? 1 : 0) + (cActions != null ? cActions.size() : 0);
        setRowControlDiv ( new HtmlDiv(tc));
        // An explicit CSS argument wins over the ListInfo's row control CSS.
        rowControlDivCSS = rowControlDivCSS != null ? rowControlDivCSS : (info != null ? info.getRowControlDivCSS() : null);
        if (rowControlDivCSS != null) {
            getRowControlDiv().appendClassAttribute(rowControlDivCSS);
        }
        // The button table is created in the div just stored as _rowControlArea.
        setEditButtonsTable(HtmlTableFactory.getInstance().createTable(_rowControlArea,1,cols));
        getEditButtonsTable().appendClassAttribute("jax-row-action-tablearea");
        
        if (!getStyle().isReadOnly()){
            getEditButtonsTable().setStyleAttribute("display", null);
        } else {
            getEditButtonsTable().setStyleAttribute("display", "none");
        }
        
        HtmlTableRow actionRow = getEditButtonsTable().getTableRow(0);
       
        String nextNodeXpath = "";
        boolean refreshHTMLTree = false;
         
        // Without a row type the links carry an empty XPath and never refresh the tree.
        if (rowType != null){
            nextNodeXpath = XPathEncoder.encode(rowType, getContext());  
            refreshHTMLTree = rowType.isRepresentedAsTreeNode();
        }    
        
        HtmlButtonWidget mainAction = null;
        List<HtmlAnchorWidget> subActions = null;
        boolean useDropdownMenuForActions = false;
        
        // In dropdown mode the built-in actions are collected as anchors and rendered as one menu
        // in cell 0 at the end, instead of in separate cells.
        if (info != null && info.getListItemButtonStrategy() != null && info.getListItemButtonStrategy() == ListInfo.ListItemButtonStrategy.DROPDOWN){
            useDropdownMenuForActions = true;
            subActions = new ArrayList<HtmlAnchorWidget>();
        }

        // custom row actions are placed first
        int added = addCustomActions(getEditButtonsTable(), true, rowType);
        // added shifts the built-in cells: New goes to 0+added, edit to 1+added, copy to 2+added,
        // delete to 3+added, and the move and copy/paste cells to 4+added onward.
        controlCount += added;

        // New and copy both add an entry, so they appear only while one more fits the cardinality.
        if (!((AbstractListType)getModel()).violateCardinality(1)){

            if (evalAdd && isShowingNewListItemButton(rowType)){

                // The insert direction comes from the ListInfo, or from the row type's global
                // definition when there is no ListInfo.
                boolean addAtEnd = info != null ? info.isAddListItemAfter() : rowType.getGlobalDefinition().isAddListEntryAfter();

                if (useDropdownMenuForActions){
                    subActions.add(new HtmlAnchorWidget(new HTMLImage(getImageLocation(rowType.getDOM(),"new.png")), getStyle().getListAddLabel(), getStyle().getListAddLabel(),getInTableNewLink(nextNodeXpath,refreshHTMLTree,addAtEnd)));
                } else {
                    addNewTag(actionRow.getTableCell(0 + added),getInTableNewLink(nextNodeXpath,refreshHTMLTree,addAtEnd),rowType,getStyle().getListAddLabel());
                }

                controlCount++;
            }        

            if (evalCopy && isShowingCopy(rowType)) {

                if (useDropdownMenuForActions){
                    subActions.add(new HtmlAnchorWidget(new HTMLImage(getImageLocation(rowType.getDOM(),"copy.png")), getStyle().getListCopyLabel(),getStyle().getListCopyLabel(), getInTableCopyLink(nextNodeXpath,refreshHTMLTree)));
                } else {
                    addCopyTag(actionRow.getTableCell(2 + added),getInTableCopyLink(nextNodeXpath,refreshHTMLTree),rowType,getStyle().getListCopyLabel());
                }

                controlCount++;
            }
        }

        // Delete appears only while removing one entry keeps the cardinality.
        if (evalDel && isShowingDelete(rowType) && (!((AbstractListType)getModel()).violateCardinality(-1))){

            if (useDropdownMenuForActions){
                subActions.add(new HtmlAnchorWidget(new HTMLImage(getImageLocation(rowType.getDOM(),"delete.png")), getStyle().getListDeleteLabel(), getStyle().getListDeleteLabel(), getInTableDeleteLink(nextNodeXpath,null,refreshHTMLTree)));
            } else {
                addDeleteTag(actionRow.getTableCell(3 + added),getInTableDeleteLink(nextNodeXpath,null,refreshHTMLTree),rowType,getStyle().getListDeleteLabel());
            }

            controlCount++;
        }  

        if (isUsingEditButton()){

            if (useDropdownMenuForActions){

                HTMLImage image = new HTMLImage(getImageLocation(rowType.getDOM(),"edit.png"));
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_edit","button_edit");

                String action =  getInTableEditLink(nextNodeXpath,refreshHTMLTree);
                subActions.add(new HtmlAnchorWidget(image, title, title, action));

                // In dropdown mode the edit action also becomes the menu's main button. Without it
                // the main action stays null.
                mainAction = new HtmlButtonWidget(image,null,title,action);

            } else {

                addEditTag(actionRow.getTableCell(1 + added),getInTableEditLink(nextNodeXpath,refreshHTMLTree),rowType);
            }

            controlCount++;
        }    

        if (allowMoveUp){

            if (useDropdownMenuForActions){
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_up","up");
                subActions.add(new HtmlAnchorWidget(new HTMLImage(getImageLocation(rowType.getDOM(),"moveUp.png")), title, title, getInTableMoveUpLink(nextNodeXpath,refreshHTMLTree)));                
            } else {
                addMoveUpTag(actionRow.getTableCell(4 + added),getInTableMoveUpLink(nextNodeXpath,refreshHTMLTree),rowType);
            }

            // Each move button advances added so the next control takes the following cell. With
            // one custom action and both moves, up is in cell 5 and down in cell 6.
            added++;
            controlCount++;
        }

        if (allowMoveDown){

            if (useDropdownMenuForActions){
                String title = GUIComponentNLS.getInstance().getNLSText(getDOM(),"button_down","button_down");
                subActions.add(new HtmlAnchorWidget(new HTMLImage(getImageLocation(rowType.getDOM(),"moveDown.png")), title, title, getInTableMoveDownLink(nextNodeXpath,refreshHTMLTree)));
            } else {
                addMoveDownTag(actionRow.getTableCell(4 + added),getInTableMoveDownLink(nextNodeXpath,refreshHTMLTree),rowType);
            }

            added++;
            controlCount++;
        }

        if (useCopyPaste){

            // Copy content and paste content take two consecutive cells after the move buttons,
            // for example cells 7 and 8 in the case above.
            buildCopyContentLink(actionRow.getTableCell(4 + added), rowType);
            added++;
            controlCount++;

            buildPasteContentLink(actionRow.getTableCell(4 + added), rowType);
            controlCount++;
        }

        if (useDropdownMenuForActions){
            new HtmlButtonDropdownWidget(actionRow.getTableCell(0),mainAction,subActions);
        }

        // The header and footer holders are shared across rows, so the count from the latest call
        // decides whether they are shown.
        if (controlCount == 0){

            hideActionAreas(true);
            tc.setStyleAttribute("display","none");

        } else {

            hideActionAreas(false);
            tc.setStyleAttribute("display",null);
        }

        // Empty cells left over from the fixed column count are removed from the end of row 0.
        if (getEditButtonsTable().getRows()>=0) getEditButtonsTable().getTableRow(0).removeEmptyTrailWidgets();
        
        return controlCount;
    }
    
    /**
     * Hides or shows the header and footer holders together with their nearest ancestor that has
     * the jax-list-action class. A null display value restores the default.
     */
    private void hideActionAreas(boolean hide){
        
        if (hide){
            
            if (getHeaderButtonHolder() != null){
                getHeaderButtonHolder().setStyleAttribute("display", "none");
                HtmlWidget listActionDiv = getHeaderButtonHolder().getParent("jax-list-action");
                if(listActionDiv != null) {
                    getHeaderButtonHolder().getParent("jax-list-action").setStyleAttribute("display", "none");
                }
            }
            
            if (getFooterButtonHolder() != null){
                getFooterButtonHolder().setStyleAttribute("display", "none");
                HtmlWidget listActionDiv = getFooterButtonHolder().getParent("jax-list-action");
                if(listActionDiv != null) {
                    getFooterButtonHolder().getParent("jax-list-action").setStyleAttribute("display", "none");
                }
            }
            
        } else {
            
            if (getHeaderButtonHolder() != null){
                getHeaderButtonHolder().setStyleAttribute("display",null);
                HtmlWidget listActionDiv = getHeaderButtonHolder().getParent("jax-list-action");
                if(listActionDiv != null) {
                    getHeaderButtonHolder().getParent("jax-list-action").setStyleAttribute("display", null);
                }
            }
            
            if (getFooterButtonHolder() != null){
                getFooterButtonHolder().setStyleAttribute("display",null);
                HtmlWidget listActionDiv = getFooterButtonHolder().getParent("jax-list-action");
                if(listActionDiv != null) {
                    getFooterButtonHolder().getParent("jax-list-action").setStyleAttribute("display", null);
                }
            }
        }

    }

    public boolean isUsingEditButton() {
        // Requires a table model whose TableInfo is in dialog edit mode, buttons being shown, and
        // the ListInfo's edit flag.
        return (_tableModel != null) && 
         (_tableModel.getTableInfo() != null) &&
         (_tableModel.getTableInfo().isDialogEditMode() &&
           isShowingButtons() &&
           getStyle().getListInfo().isShowingEditButton());
    }    

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the style flag changes. Widgets pick it up on the next populateView.
        getStyle().setEnabled(isEnabled);
    }    

    public boolean useNoWrap(Type t){

        // Wrapping is allowed for multi components that have a XUI definition and for types shown
        // as a label. Everything else, including a null type, gets no-wrap.
        if (((t != null) && ( t.getXUIDefinition(getContext()) != null) && t.getStyle(getContext()).isComponentMulti()) ||
            ((t != null) && t.getStyle(getContext()).showAsLabel())){
            return false;
        }

        return true;
    }    

    public HtmlContainerWidget getListVisualizerArea() {
        return _listVisualizerArea;
    }

    @Override
    public void addTab(Type type) {}

    @Override
    public JAXDataTable getDataTable() {
        return null;
    }

    @Override
    public JDialog getEditDialog(Type selectedType, Type context) {
        return null;
    }

    public ListType getListModel() {
        return (ListType)getModel();
    }

    @Override
    public Type getSelectedType() {
        return _selected;
    }

    @Override
    public void removeTab(Type type)    {}

    @Override
    public void resetView() {}

    /**
     * Stores the selection and rebuilds the whole view, so the list table is recreated on every
     * selection.
     */
    @Override
    public void selectType(Type type) {
        _selected = type;
        populateView();


    }
    
    public void selectType(Type type, boolean isUserAction) {
       // The user-action flag is ignored here; both paths behave the same.
       selectType(type);
    }    
    
    @Override
    public void showModel(Type type) {}

    @Override
    public void showUpDownButtons(boolean showUpDownButtons) {
    }

    public boolean showSideArea(boolean show) {
        // Runs only once a side bar cell has been recorded. The cell and banner table are looked
        // up by name in the container, and the return value is always the show argument.
        if (_sideBarCell != null){

            HtmlWidget sideBarCell = getContainer().getChild("sideBarCell");
            sideBarCell.setVisible(show);

            HtmlTable parentTable = (HtmlTable)getContainer().getChild("jax-cgl-banner");
            if (parentTable != null){
                parentTable.getTableCell(0, 0).setVisible(show);
            }

            // The jax-sidebar class is set and then cleared when hiding, so a hidden side bar ends
            // up with no class.
            sideBarCell.setClassAttribute("jax-sidebar");
            if (!show) sideBarCell.setClassAttribute(null);
            toggleVisibility(sideBarCell, show);
        }
        return show;
    }

    @Override
    public void refresh() {}

    public void setLastSelectedDerivateName(String _lastSelectedDerivateName) {
        this._lastSelectedDerivateName = _lastSelectedDerivateName;
    }

    private String getLastSelectedDerivateName() {
        return _lastSelectedDerivateName;
    }

            
    
    protected String getColExpActionForSideSpan(Type selectedType, String xpath){
        
        String onClick = "void(0);";
        
        // A bordered caption toggles the "fieldSet_" element with LEGEND. Otherwise the "div_"
        // element is toggled with null. Composite types prefix "div_" to the XPath, giving for
        // example legendTableVisibleFor('div_a','fieldSet_', 'img_list_a', 'LEGEND', true,'id');
        // for XPath a.
        if (selectedType.getStyle().hasCaption() && selectedType.getStyle().isCaptionTypeBorder()){
        
            onClick =   "legendTableVisibleFor('" + (selectedType.isComposite() ? "div_" : "") + xpath +
                        "','" + "fieldSet_" + "', 'img_list_" + xpath + "', 'LEGEND', true," +
                        "'" + getDOM().getDocumentID() + "'" + ");";
        
        } else {
        
            onClick = "legendTableVisibleFor('" + (selectedType.isComposite()? "div_" : "") + xpath +
                      "','div_', 'img_list_" + xpath + "', null, true," +
                        "'" + getDOM().getDocumentID() + "'" + ");";            
        }
       
        return onClick;
    }
    
    public void setDeleteActionEnabled(boolean enabled) {
        
        // These three setters write straight into the ListInfo, so the style must have one, and
        // they take effect on the next render.
        getStyle().getListInfo().setShowingDeleteButton (enabled);
    }

    public void setAddActionEnabled(boolean enabled) {
        
        getStyle().getListInfo().setShowingNewButton (enabled);
    }

    public void setCopyActionEnabled(boolean enabled) {
        
        getStyle().getListInfo().setShowingCopyButton (enabled);
    }
    
    public ListActionResult performListAction(HttpServletRequest request){
        
        // The listAction request parameter is read in escaped form and offered to each custom
        // action in list order. The first non-null result wins, and null means no action handled
        // it.
        String actionName = BrireLinServletAdapter.getEscapedParameter(request,"listAction");
        
        if (getCustomActions() != null){
        
            for (int c = 0, cs = getCustomActions().size(); c < cs; c++){
                
                ListVisualizerAction lva = getCustomActions().get(c);
                ListActionResult result = lva.perform(actionName,request);
                if (result != null) return result;
            }
        } 
        return null;
    }  

    /**
     * Both content-action setters do nothing in this class.
     */
    public void setCopyContentActionEnabled(boolean enabled) {}

    public void setPasteContentActionEnabled(boolean enabled) {}

    public void addCustomAction(ListVisualizerAction action){
     
        // The list is created on first use; duplicate additions are kept.
        if (_customActions == null) _customActions = new ArrayList<ListVisualizerAction>();
        _customActions.add(action);
    }
    
    public List<ListVisualizerAction> getCustomActions() {
        
          return _customActions;
    }    

    
    /**
     * Filters _customActions into a new list of row actions (true) or list-level actions (false).
     * It returns null, not an empty list, when nothing matches, and createButtonHolder treats that
     * null as zero extra columns.
     */
    public List<ListVisualizerAction> getCustomActions(boolean rowActionOnly) {
        
        List<ListVisualizerAction> actions = null;

        if (_customActions != null){
            int cs = _customActions.size();
            for (int c = 0; c < cs; c++){

                ListVisualizerAction listAct = _customActions.get(c);
                
                if (rowActionOnly){
                    
                    if (listAct.isRowAction()){

                        if (actions == null) actions = new ArrayList<ListVisualizerAction>();

                        actions.add(listAct);
                    }
                } else {
                    
                    if (!listAct.isRowAction()){

                        if (actions == null) actions = new ArrayList<ListVisualizerAction>();

                        actions.add(listAct);
                    }                    
                }
            }           
        }
        
        return actions;
    }

    /**
     * @return the _lastSelectedType
     */
    public Type getLastSelectedType() {
        return _lastSelectedType;
    }

    /**
     * @param aType the _lastSelectedType to set
     */
    public void setLastSelectedType(Type aType) {
        this._lastSelectedType = aType;
    }    

    protected HtmlContainerWidget getVisualizerContentArea() {
        return _visualizerContentArea;
    }
    
    protected void setVisualizerContentArea(HtmlContainerWidget visualizerContentArea) {
        this._visualizerContentArea = visualizerContentArea;
    }    
    
    private HtmlListBox getDerivateChooserListBox() {
        return _derivateChooserListBox;
    }

    private void setDerivateChooserListBox(HtmlListBox derivateChooserListBox) {
        this._derivateChooserListBox = derivateChooserListBox;
    }    
    
    protected HtmlTable getEditButtonsTable() {
        return _editButtonsTable;
    }
    
    protected void setEditButtonsTable(HtmlTable editButtonsTable)  {
        this._editButtonsTable = editButtonsTable;
    }
    
    public HtmlContainerWidget getRowControlDiv() {
        return _rowControlArea;
    }    
    
    public void setRowControlDiv(HtmlContainerWidget rowControlDiv) {
        this._rowControlArea = rowControlDiv;
    }    
    
}
