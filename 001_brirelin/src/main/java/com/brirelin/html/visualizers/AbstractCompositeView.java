/*
 * Builds and refreshes the HTML view of a composite or choice type. defaultBuild creates the outer
 * container, error holder, optional header image, caption border area and license banner, and
 * either builds the content at once or leaves it for populateView when the style asks for a lazy
 * build. Content is laid out through a TableLayoutFactory, a TabView, a fixed or dynamic column
 * table, or child visualizers appended one after another, and each child visualizer is registered
 * by type name in a shared map. For choices, a radio-button group or list box selects which child
 * is shown in a separate holder. populateView fills the widgets from the model, populateModel
 * pushes child values back, and release drops the built widgets.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.DOMHelper;
import com.brirelin.core.type.AbstractCompositeType;
import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.EnhancedVisualizer;
import com.brirelin.core.ui.TabbableView;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.XPathEncoder;
import com.brirelin.core.xui.FixedColumnInfo;
import com.brirelin.core.xui.ListInfo;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.BrireLinServletAdapter;
import com.brirelin.html.servlet.tools.CSSConstants;
import com.brirelin.html.servlet.tools.HTMLConstants;
import com.brirelin.objectivehtml.htmlwidget.HtmlCollapsableDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlListBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlRadioButton;
import com.brirelin.objectivehtml.htmlwidget.HtmlTable;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableCell;
import com.brirelin.objectivehtml.htmlwidget.HtmlTableFactory;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Base for composite visualizers; subclasses supply setRequired. The build methods store child
 * visualizers under their type names through getVisualizers, and populateModel finds them again by
 * those same names.
 */
public abstract class AbstractCompositeView extends AbstractView implements TabbableView, EnhancedVisualizer, HTMLConstants, CSSConstants {

    public final static String AMP = "&";
    public final static String XML_AMP = "&amp;";
    /**
     * This map holds the visualizers for all types of a composite type (i.e.
     * simple types, sequences and choices).
     */
    private Hashtable _visualizers = null;
    /**
     * Defines whether content of a composite type is visible or not.
     */
    private boolean _isContentVisible = true;

    /**
     * List box used when the style shows the choice as a plain or advanced combo box. It stays
     * null for radio-button choices and for an advanced combo box rendered for HTML2PDF, so every
     * use checks it for null first.
     */
    private HtmlListBox _choiceBox = null;
    /**
     * Container holding the visualizer of the chosen type.
     */
    private HtmlContainerWidget _choiceTypesHolder = null;
    /**
     * Table holding the label and input cells of the choice.
     */
    private HtmlTable _choiceBoxTable = null;
    /**
     * Set only when the normal layout is built for a tab-holder style. Methods that forward to it
     * do nothing or return null while it is unset.
     */
    private TabView _tabView = null;

    /**
     * Created by completeBuild for table and page layouts. populateView uses it in table layout,
     * and updateComponentID gives its layout table a "grid_" id.
     */
    private TableLayoutFactory _tableFactory = null;

    /**
     * Radio buttons created by initComboBox when the choice is neither a plain nor an advanced
     * combo box. populateChoiceBox pairs button i with entry i of the visible choice names, so
     * their order must match the names passed to createRadioButtons.
     */
    private ArrayList _radioButtons;

    public AbstractCompositeView() {
    }

    public AbstractCompositeView(Type model) {
        super(model);
    }

    /**
     * Builds the outer frame of the view, and the order matters. The container must exist before
     * the error tag, header image and border area are attached to it. containerContent is switched
     * to the border area's content container before the content and banner are added, so they end
     * up inside the collapsible caption.
     */
    @Override
    protected void defaultBuild() {
        Type model = getModel();
        HtmlContainerWidget containerContent = null;
        StyleDefinition modelStyle = getStyle();

        if (getModel().isChoice()) {
            model.getChoosenType();
        }

        // The outer tag name comes from the style's layout holder tag, so the dynamic column
        // layout, for example, can make a child render as a span.
        setContainer(new HtmlTag(getStyle().getHTMLLayoutHolderTag()));

        // usual (no caption):
        containerContent = getContainer();
        // the error holder:
        setErrorTag(createErrorText(containerContent));

        // printable?
        String printable = getStyle().getPrintable();

        // header image?
        String headerImage = modelStyle.getHeaderImageURL();
        if (headerImage != null) {
            // The header image path is resolved against the current request and turned into an
            // absolute URL. That URL is used for both src and alt, in a single-cell table placed
            // before the caption area.
            headerImage = getDOMHandler().getImageURLRelativeToRequest(headerImage).toExternalForm();
            HtmlTable imageTable = HtmlTableFactory.getInstance().createTable(getContainer(), 1, 1);
            imageTable.setClassAttribute("imageTable");
            HtmlTag imageTag = new HtmlTag(imageTable.getTableCell(0, 0), "img");
            imageTag.setAttribute("src", headerImage);
            imageTag.setAttribute("alt", headerImage);
        }

        // if it has a caption:
        HtmlCollapsableDiv borderArea = handleBorderArea(model, containerContent);
        // handleBorderArea returns null when no border area is created. Content then goes straight
        // into the outer container.
        if (borderArea != null) {
            containerContent = borderArea.getContentContainer();
        }

        // lazy content?
        if (!getStyle().isLazyBuild()) {
            // With lazy build the content is not created here. populateView calls completeBuild
            // later, and only once, because completeBuild marks the build as completed.
            containerContent = completeBuild(model, containerContent);
        }

        // the copyright information:
        addCopyright(containerContent);

        // none-printing?
        addNonePrintingCSS(borderArea, printable);
    }

    /**
     * Builds the child content in one of three ways chosen by the layout: table layout, page
     * layout or normal HTML tables. It marks the build completed first, which is the flag
     * populateView checks before it populates or rebuilds. It returns the container it was given,
     * since defaultBuildNormalLayout also returns its argument.
     */
    @Override
    protected HtmlContainerWidget completeBuild(Type aType, HtmlContainerWidget containerContent) {
        setBuildCompleted(true);

        Type model = aType;
        StyleDefinition modelStyle = getStyle();

        // chessplayer:
        if (isUsingTableLayout()) {
            // The factory is stored so that populateView can call populateLayout and
            // updateComponentID can rename its layout table.
            setTableFactory(new TableLayoutFactory(this));
            Type ctx = getContext();
            getTableFactory().defaultBuildLayout(model, ctx, containerContent, modelStyle);
            // When the model carries the MODIFIED_FOR_PRINTING_TABVIEW client property, the types
            // that TabView.appendTabableVisualizerToWidget returns as not visualized are also
            // built with the normal layout, so they still appear.
            if (getModel().getClientProperty("MODIFIED_FOR_PRINTING_TABVIEW") != null) {
                List<Type> notVisualized = TabView.appendTabableVisualizerToWidget(model.getAllRepresentableTypes(), model, null, null);
                defaultBuildNormalLayout(model, notVisualized, containerContent, modelStyle.isTabHolder());
            }
        } else if (isUsingPageLayout()) {
            // Page layout only creates the factory; the children are not laid out here.
            setTableFactory(new TableLayoutFactory(this));
            // no content layouting of the children here
        } // normal HTMLTables:
        else {
            // The normal layout receives every representable type of the model.
            containerContent = defaultBuildNormalLayout(model, model.getAllRepresentableTypes(), containerContent, modelStyle.isTabHolder());
        }
        return containerContent;
    }

    /**
     * Marks the container as non-printing only when the style's printable value is exactly
     * "never". A null value or any other value leaves the container unchanged.
     */
    protected void addNonePrintingCSS(HtmlContainerWidget container, String printable) {
        if ((printable != null) && (printable.equals("never"))) {
            appendClassAttribute(container, "jax-none-printing-info");
        }
    }

    /**
     * Adds the license banner only for the root model. It is added only if the DOM has no
     * servletContextName client property, or if the servlet adapter reports a community license
     * for that context.
     */
    private void addCopyright(HtmlContainerWidget containerContent) {
        Type model = getModel();

        if (model.isRoot()) {
            String servletContext = (String) getDOM().getClientProperty("servletContextName");

            if ((servletContext == null) || (BrireLinServletAdapter.getInstance().hasCommunityLicense(servletContext))) {
                HtmlTag licenseTag = new HtmlTag(containerContent, "p");
                // Auto-escaping is switched off so the banner markup is written as HTML rather
                // than as escaped text. The fieldset id includes the document id, so each
                // document's banner gets its own id.
                licenseTag.setAutoEscape(false);

                licenseTag.setText("<fieldset id=\"info_banner_" + getDOM().getDocumentID() + "\" "
                        + "style=\"clear: both;border: 1px solid #d4f369; background: #eef4d9;" +
                        "padding:3px; margin-left: 5px; margin-right: 2px;\">" +
                        "<b><font size=\"1\" color=\"darkgreen\"><i>Generated by <a href=\"http://www.product.example\">BrireLin</a> " +
                        "free community license. (C)opyright 2001-2015 by Example Software Ltd. All rights reserved.</i></font></b></fieldset>");
            }
        }
    }

    /**
     * Either hands the whole list to a new TabView for a tab holder, or appends the child
     * visualizers directly. For a choice it then adds the selection controls and the chosen type's
     * visualizer. Finally it appends the style's table layout class to the container and returns
     * the container it was given.
     */
    protected HtmlContainerWidget defaultBuildNormalLayout(Type model, List<Type> list, HtmlContainerWidget containerContent, boolean isTabHolder) {
        if (isTabHolder) {
            setTabView(new TabView(model,
                    getContext(),
                    list,
                    containerContent,
                    getParentVisualizer()));
        } else {
            defaultAppendVisualizers(list, containerContent);
        }

        if (model.isChoice()) {
            Type choosenType = (Type) model.getChoosenType();
            // initComboBox must run before the chosen visualizer is appended, because it creates
            // the choice types holder that the following lines write into.
            initComboBox(containerContent);

            // append the visualizer of the chosen type:
            if (choosenType != null) {
                HTMLVisualizer itemVisualizer = appendVisualizer(choosenType, getChoiceTypesHolder());
                if (itemVisualizer != null) {
                    // Registered under the chosen type's name, which is the key populateModel uses
                    // to reach it for a choice.
                    getVisualizers().put(choosenType.getName(), itemVisualizer);
                }
            }
        }

        appendClassAttribute(containerContent, getStyle().getTableLayoutStyle());

        return containerContent;
    }

    /**
     * Uses the fixed or dynamic column grid when the style defines a fixed column layout.
     * Otherwise it appends one visualizer per type in list order.
     */
    protected void defaultAppendVisualizers(List<Type> list, HtmlContainerWidget containerContent) {
        if (getStyle().isFixedColumnLayout()) {
            defaultAppendFixedColumnLayout(list, containerContent);
        } else {
            defaultAppendVisualizer(list, containerContent);
        }
    }

    /**
     * Appends each type's visualizer to the same container in list order and registers the
     * non-null ones by type name. A later type with the same name replaces the earlier map entry.
     */
    private void defaultAppendVisualizer(List<Type> list, HtmlContainerWidget containerContent) {
        for (int i = 0; i < list.size(); i++) {
            Type type = list.get(i);
            HTMLVisualizer itemVisualizer = appendVisualizer(type, containerContent);

            if (itemVisualizer != null) {
                getVisualizers().put(type.getName(), itemVisualizer);
            }
        }
    }

    /**
     * Lays the types out in a grid with the configured column count, filled row by row. A column
     * count of -1 switches to the dynamic layout instead. The bootstrap layout type is delegated
     * to HtmlSpanLayout and returns without registering any visualizers here.
     */
    private void defaultAppendFixedColumnLayout(List<Type> list, HtmlContainerWidget containerContent) {
        // create the child visualizers:
        int cols = getStyle().getFixedColumnLayoutDefinition().getCols();
        boolean isDynamicWidth = false;

        if (cols == -1) {
            defaultAppendDynamicColumnLayout(list, containerContent);
        } else {
            FixedColumnInfo fcInfo = getStyle().getFixedColumnLayoutDefinition();

            String fixedColCSSClass = fcInfo.getColCSSClass();
            ListInfo.LAYOUT_TYPE layoutStyle = fcInfo.getLayoutType();
            // Rows are rounded up so the last row can be partial. For example, 7 types in 3
            // columns give ceil(7/3) = 3 rows, with one type in the last row.
            int rows = (int) Math.ceil((double) list.size() / cols);
            HtmlTable tableImpl = null;

            switch (layoutStyle) {
                case LAYOUT_BOOTSTRAP:
                    HtmlSpanLayout.getInstance().applyLayout(
                            list,
                            this,
                            containerContent,
                            fcInfo.getLabelOrientation(),
                            fcInfo.getCols(),
                            fcInfo.getVisualizerSelector());
                    return;

                case LAYOUT_1:
                    // LAYOUT_1 uses a span table; every other non-bootstrap type uses a regular
                    // table.
                    tableImpl = HtmlTableFactory.getInstance().createSpanTable(containerContent, rows, cols);
                    break;

                default:
                    tableImpl = HtmlTableFactory.getInstance().createTable(containerContent, rows, cols);

                    // dynamic width:
                    if (!fcInfo.useDynamicWidth()) {
                        // Without dynamic width the table gets a fixed table layout, so column
                        // widths do not follow the cell content.
                        tableImpl.setStyleAttribute("table-layout", "fixed");
                    }
            }

            int pos = 0;

            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < cols; c++) {
                    // Stops filling once every type is placed. In the 7-in-3 example the inner
                    // loop breaks at the second cell of the third row, and the outer loop ends
                    // after that row.
                    if (pos >= list.size()) {
                        break;
                    }

                    Type type = list.get(pos++);
                    HtmlTableCell tCell = tableImpl.getTableCell(r, c);
                    tCell.setStyleAttribute("vertical-align", "top");

                    HTMLVisualizer itemVisualizer = appendVisualizer(type, tCell);

                    if (itemVisualizer != null) {
                        // Simple-type editors are stretched to the full cell width.
                        if (itemVisualizer instanceof SimpleTypeView) {
                            ((SimpleTypeView) itemVisualizer).setHtmlEditorComponentWidth("100%");
                        }

                        // add the defined column class to the content of the current cell
                        if ((layoutStyle == ListInfo.LAYOUT_TYPE.LAYOUT_1) && (fixedColCSSClass != null)) {
                            // For LAYOUT_1 with a column class, the class goes on the first child
                            // widget in the cell rather than on the cell itself.
                            appendClassAttribute(tCell.getChildrenWidgets().get(0), fixedColCSSClass);
                        }

                        getVisualizers().put(type.getName(), itemVisualizer);
                    }
                }
            }
        }
    }

    /**
     * Puts the types into one row with two cells per type: the label in the even column and the
     * component in the odd one. For example, 3 types give cols = 3, rows = ceil(3/3) = 1 and a
     * span table of 6 columns. The second type (c = 1) gets its label in column 2 and its
     * component in column 3.
     */
    private void defaultAppendDynamicColumnLayout(List<Type> list, HtmlContainerWidget containerContent) {
        int cols = getStyle().getFixedColumnLayoutDefinition().getCols();
        String fixedColCSSClass = getStyle().getFixedColumnLayoutDefinition().getColCSSClass();
        ListInfo.LAYOUT_TYPE layoutStyle = getStyle().getFixedColumnLayoutDefinition().getLayoutType();
        // The configured count is replaced by the list size, so any non-empty list gives exactly
        // one row. For an empty list 0.0/0 is NaN, which casts to 0 rows, and the loops run no
        // iterations.
        cols = list.size();

        int rows = (int) Math.ceil((double) list.size() / cols);
        HtmlTable tableImpl = null;

        tableImpl = HtmlTableFactory.getInstance().createSpanTable(containerContent, rows, cols * 2);
        tableImpl.appendClassAttribute("jax-dynamic-col-layout");

        int pos = 0;

        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                if (pos >= list.size()) {
                    break;
                }

                Type type = list.get(pos++);
                int actPos = c * 2;
                HtmlTableCell lCell = tableImpl.getTableCell(r, actPos);
                HtmlTableCell tCell = tableImpl.getTableCell(r, actPos + 1);

                // we must create the view and look for their "getHTMLComponent()";
                type.getStyle().setCanApplySize(false);
                // Before the visualizer is created, size application is switched off and the
                // holder tag is set to span. The label and component can then be placed into
                // separate grid cells.
                type.getStyle().setHTMLLayoutHolderTag("span");
                HTMLVisualizer itemVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizer(type, getContext(), this);

                boolean labelVisible = itemVisualizer.getStyle().isLabelVisible();
                HtmlWidget lWidget = null;
                HtmlWidget tWidget = null;

                // Simple types expose a separate label and editor component, each tagged with a
                // dynamic-layout class. Other visualizers supply their label cell and their whole
                // HTML component.
                if (itemVisualizer instanceof SimpleTypeView) {
                    lWidget = ((SimpleTypeView) itemVisualizer).getHtmlLabel().appendClassAttribute("jax-dynamic-col-layout-cell-label");
                    tWidget = ((SimpleTypeView) itemVisualizer).getHtmlTableEditorComponent().appendClassAttribute("jax-dynamic-col-layout-cell-content");
                } else {
                    lWidget = (HtmlWidget) itemVisualizer.getLabelTableCell();
                    tWidget = (HtmlWidget) itemVisualizer.getHTMLComponent();
                }

                // A hidden label leaves its cell empty, but the cell still occupies the even
                // column.
                if (labelVisible && (lWidget != null)) {
                    lCell.appendChild(lWidget);
                }
                if (tWidget != null) {
                    tCell.appendChild(tWidget);
                }

                getVisualizers().put(type.getName(), itemVisualizer);
            }
        }
    }

    /**
     * Showing or hiding this view shows or hides its border area.
     */
    @Override
    public void display(boolean show) {
        displayBorderArea(show);
    }

    protected HtmlContainerWidget getChoiceTypesHolder() {
        return _choiceTypesHolder;
    }

    protected void setChoiceTypesHolder(HtmlContainerWidget holder) {
        _choiceTypesHolder = holder;
    }

    public TabView getTabView() {
        return _tabView;
    }

    public void setTabView(TabView tabView) {
        _tabView = tabView;
    }

    /**
     * The type holder is the outer container itself.
     */
    public HtmlContainerWidget getTypeHolder() {
        return getContainer();
    }

    /**
     * Creates the name-to-visualizer map on first use. As a Hashtable it rejects null keys and
     * values. release sets it back to null, so the first call after release starts with an empty
     * map.
     */
    protected Hashtable getVisualizers() {
        if (_visualizers == null) {
            _visualizers = new Hashtable();
        }
        return _visualizers;
    }

    /**
     * Creates the div which holds the visualizer of the chosen type.
     */
    private HtmlContainerWidget createChoiceTypesHolder(HtmlContainerWidget containerContent) {
        // create holder tag for this
        HtmlDiv choiceTypesHolder = new HtmlDiv(containerContent);
        choiceTypesHolder.setClassAttribute("jax-choice-Holder");
        // The id is "choice_" followed by the model's XPath, encoded for the current context.
        choiceTypesHolder.setID("choice_" + XPathEncoder.encode(getModel(), getContext()));
        return choiceTypesHolder;
    }

    /**
     * Initializes the choice selection (radio buttons or combo box) and the
     * holder for the chosen type.
     */
    protected void initComboBox(HtmlContainerWidget containerContent) {
        // setup visualizer holder: NOTE: that creates a visualizer table with only one row
        HtmlDiv sv = new HtmlDiv(containerContent);
        sv.setClassAttribute("jax-simple-visualizer");
        // The single-row type holder table also serves as the choice box table, so hiding the
        // choice box table hides the label and the input together.
        setVisualizerAreaT(createTypeHolderTable(sv, getModel()));
        setChoiceBoxTable(getVisualizerAreaT());

        // only if the label is visible...
        if (getStyle().isLabelVisible()) {
            createLabel(getLabelTableCell(), "jax-simple-label");
        }

        // The input parts are nested: cell (0, 1) of the table holds the component holder, which
        // in turn holds the info, error and input holders. Each step needs the holder created by
        // the step before it.
        setInputAreaDiv(getVisualizerAreaT().getTableCell(0, 1));
        setComponentHolder(createTypeComponentHolder(getInputAreaDiv(), true));
        setInfoComponent(createInfoComponentHolder(getComponentHolder()));
        setErrorInfoHolder(createErrorComponentHolder(getComponentHolder()));
        setInputHolder(createInputHolder(getComponentHolder()));

        // A required choice gets jax-requiredfield unless it is shown as a label, and gets no
        // class when the global definition hides the required state. A required choice shown as a
        // label falls into the else branch and is marked jax-optionalfield.
        if (getModel().isRequired() && !getStyle().showAsLabel()) {
            if (!getGlobalDefinition().hideRequiredState()) {
                appendClassAttribute((HtmlWidget) getInfoComponent(), "jax-requiredfield");
            }
        } else {
            appendClassAttribute((HtmlWidget) getInfoComponent(), "jax-optionalfield");
        }

        HtmlContainerWidget visInputCell = getInputHolder();
        appendClassAttribute(visInputCell, "jax-inputfield");

        // apply component width:
        String componentWidth = getComponentWidth();
        // The component width is applied only when the view defines one.
        if (componentWidth != null) {
            getComponentTableCell().setStyleAttribute("width", componentWidth);
        }

        // setup choice holder:
        setChoiceTypesHolder(createChoiceTypesHolder(containerContent));

        // which display way?
        ChoiceName[] chNames = getStyle().getVisibleChoiceNames();
        boolean isAdvancedCB = getStyle().isChoiceAsAdvancedComboBox();

        // Radio buttons are used only when the style asks for neither a plain nor an advanced
        // combo box. The chosen type's name is passed as the selection, or null when nothing is
        // chosen.
        if (!getStyle().isChoiceAsComboBox() && !isAdvancedCB) {
            appendClassAttribute(getInputHolder(), "jax-radiobutton-group");
            appendClassAttribute(getInputHolder(), "jax-choice");
            boolean isHorizontal = getStyle().isChoiceOrientationHorizontal();
            String selection = null;

            if (getModel().getChoosenType() != null) {
                selection = getModel().getChoosenType().getName();
            }

            setRadioButtons(createRadioButtons(visInputCell,
                    (String[][]) null,
                    chNames,
                    isHorizontal,
                    selection,
                    getStyle().getChoiceDefaultSelection(),
                    getModel().isComposite()));
        } else {
            // the selection box:
            if ((isAdvancedCB) && getDOM().isHTML2PDF()) {
                // similar to buttons:
                HtmlDiv component = new HtmlDiv(visInputCell);

                // For PDF output an advanced combo box is replaced by a plain div showing the
                // chosen type's label text, and no list box is created. This matches the early
                // return in populateChoiceBox.
                if (getModel().getChoosenType() != null) {
                    component.setText(getModel().getChoosenType().getStyle(getContext()).getLabelText());
                }
            } else {
                // The list box is created empty here and filled later by populateChoiceBox.
                setChoiceBox(new HtmlListBox(getInputHolder(), getVisualizerID()));
            }
        }

        // begin with collapsed content here:
        if (getStyle().hasCaption() && getStyle().isCaptionTypeBorder() && isCollapsed()) {
            // With a collapsed border caption, both the selection table and the chosen-type holder
            // start hidden.
            getChoiceBoxTable().setStyleAttribute("display", "none");
            _choiceTypesHolder.setStyleAttribute("display", "none");
        }
    }

    @Override
    public void markError() {
    }

    /**
     * Populates the combo box with selectable types according to the default
     * style for visible names.
     */
    private void populateChoiceBox() {
        // no content for advanced combo boxes in HTML2PDF
        if (getStyle().isChoiceAsAdvancedComboBox() && getDOM().isHTML2PDF()) {
            return;
        }

        // selectedIndex ends as the index of the visible choice name that equals the chosen type's
        // name; with duplicate names the last match wins. It stays -1 when nothing matches or when
        // the model reports none chosen.
        int selectedIndex = -1;
        String choiceName = null;
        Type choosenType = null;

        // get selected choiceNames:
        ChoiceName[] chNames = getStyle().getVisibleChoiceNames();

        if (getChoiceBox() != null) {
            // The list box options are rebuilt from the visible names on every call.
            updateComboBox(getChoiceBox(), chNames);
        }

        // When none is chosen, the matching loop is skipped and choosenType stays null. The holder
        // is then emptied and no visualizer is appended.
        boolean noneChoosen = ((AbstractType) getModel()).isNoneChoosen();

        if (!noneChoosen) {
            // remember, which one we show:
            choosenType = (Type) getModel().getChoosenType();

            // select a meaningful component:
            for (int i = 0; i < chNames.length; i++) {
                choiceName = chNames[i].getTypeName();

                // use the selection of the choice:
                if ((choosenType != null) && (choiceName.equals(choosenType.getName()))) {
                    selectedIndex = i;
                }

                Type compositeType = (Type) getModel().getDirectChild(choiceName);

                // implicit derivation (!)
                if (getModel().isAbstract() && (compositeType == null)) {
                    // For an abstract model with no direct child of this name, the derived type is
                    // looked up by name and its XPath is marked dirty. A name consisting of a
                    // single space is skipped.
                    if (!choiceName.equals(" ")) {
                        compositeType = DOMHelper.getDerivedType(getModel(), choiceName, true);
                        compositeType.markAsDirtyXPath();
                    }
                }
            }
        }

        // clean the UI (remove children):
        getChoiceTypesHolder().getChildrenWidgets().clear();

        // append only the visualizer of the chosen type
        if (choosenType != null) {
            // The holder was cleared just above, so it ends up holding only the chosen type's
            // component. The factory populates that visualizer if needed before its component is
            // taken.
            HTMLVisualizer compositeTypeVisualizer = (HTMLVisualizer) TypeVisualizerFactory.getInstance().getVisualizerPopulateIfNecessary(this, choosenType, getContext());
            getChoiceTypesHolder().appendChild((HtmlWidget) compositeTypeVisualizer.getHTMLComponent());
        }

        // The visualizer id becomes the name and id of the list box and the name of every radio
        // button, so the submitted value is keyed by it.
        String decCompID = getVisualizerID();

        // populate combo box: *both* is possible, so NO else!
        if (getChoiceBox() != null) {
            // The list box selection is set only when a matching name was found.
            if (selectedIndex != -1) {
                getChoiceBox().setSelected(selectedIndex, true);
            }

            getChoiceBox().setAttribute("name", decCompID);
            getChoiceBox().setID(decCompID);
            getChoiceBox().setOnChange(getJsChoiceSelection());

            // register the advanced combobox:
            if (getStyle().isChoiceAsAdvancedComboBox()) {
                String cssStyle = null;
                cssStyle = getStyle().getCSSStyle();

                // The advanced combo box's CSS style falls back to the model name when the style
                // defines none.
                if (getStyle().getCSSStyle() == null) {
                    cssStyle = getModel().getName();
                }

                // The initial value is the chosen type's label text, or null when no type is
                // chosen.
                String initValue = null;

                if (getModel().getChoosenType() != null) {
                    initValue = getModel().getChoosenType().getStyle().getLabelText();
                }

                registerAdvancedCombobox(getHTTPRequest(),
                        decCompID,
                        initValue,
                        getDOM().getDocumentID(),
                        cssStyle,
                        getStyle().isReadOnly(),
                        false,
                        0);
            }
        }

        if (getRadioButtons() != null) {
            ChoiceName[] choicenames = getStyle().getVisibleChoiceNames();

            for (int i = 0; i < getRadioButtons().size(); i++) {
                // Button i is paired with entry i of the visible choice-name list.
                ChoiceName aChoicename = choicenames[i];
                boolean isNoneButton = aChoicename.isNone();
                boolean allowDeselection = getStyle().doesAllowDeselection(isNoneButton);
                HtmlRadioButton radioButton = ((HtmlRadioButton) getRadioButtons().get(i));

                // not explicitly selected (marker)?
                if ((selectedIndex == -1) && isNoneButton
                        && ((noneChoosen))) {
                    // If nothing matched and the model reports none chosen, the first button for
                    // the none entry is checked. After that selectedIndex is set, so any later
                    // none buttons stay unchecked.
                    selectedIndex = i;
                }

                radioButton.setChecked(selectedIndex == i);
                radioButton.setName(decCompID);

                // The value is built from the button index and the visualizer id; with index 2 and
                // id "x" it is "option_2_x". A label next to the button gets the id
                // "label_option_2_x" and for="option_2_x".
                String xpath = "option_" + i + "_" + decCompID;
                // set the ids of the label, which refers to the radio button by its "for" attribute
                HtmlWidget label = radioButton.getParent().getChildByTagName("label");

                // a text label?
                if (label != null) {
                    label.setID("label_" + xpath);
                    label.setAttribute("for", xpath);
                }

                updateRadioButton(getModel().isComposite(), radioButton, allowDeselection, xpath);
            }
        }

        // choice not available means:
        if (!getStyle().isChoiceAvailable()) {
            // When the choice is not available, the label, list box, choice table and radio
            // buttons are hidden. The span and jax-simple-visualizer children are also removed
            // from the outer container.
            HtmlContainerWidget labCell = getLabelTableCell();

            if (labCell != null) {
                labCell.setVisible(false);
            }

            if (getChoiceBox() != null) {
                getChoiceBox().setVisible(false);
            }

            if (getChoiceBoxTable() != null) {
                getChoiceBoxTable().setVisible(false);
            }

            if (getRadioButtons() != null) {
                for (int i = 0; i < getRadioButtons().size(); i++) {
                    HtmlRadioButton radioButton = ((HtmlRadioButton) getRadioButtons().get(i));
                    radioButton.setVisible(false);
                }
            }

            HtmlWidget span = getContainer().getChildByTagName("span");
            HtmlWidget sv = getContainer().getChild("jax-simple-visualizer");
            getContainer().removeHtmlWidget(span);
            getContainer().removeHtmlWidget(sv);
        }
    }

    /**
     * Copies view values back into the model through the child visualizers, found by type name.
     * For a choice only the chosen type is populated, and it is skipped when it is a tree node
     * unless the choice itself is one too. For other composites each composite that is not a tree
     * node is populated. Types without a registered visualizer are skipped.
     */
    @Override
    public void populateModel() {
        if (((AbstractCompositeType) getModel()).isChoice()) {
            Type type = (Type) getModel().getChoosenType();

            // check against itself catches derived abstract types - when they are explicitly derived
            if ((type != null)
                    && (!type.isRepresentedAsTreeNode() || (getModel().isRepresentedAsTreeNode()))) {
                Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());
                if (visualizer != null) {
                    visualizer.populateModel();
                }
            }
        } else {
            Iterator iterator = ((AbstractCompositeType) getModel()).getComposites().iterator();

            while (iterator.hasNext()) {
                Type type = (Type) iterator.next();

                // we do not perform populateModel on extracted visualizers!
                if (!type.isRepresentedAsTreeNode()) {
                    Visualizer visualizer = (Visualizer) getVisualizers().get(type.getName());

                    // visuals only if supported
                    if (visualizer != null) {
                        visualizer.populateModel();
                    }
                }
            }
        }
    }

    /**
     * Fills the view from the model, with super.populateView first. A lazy build is completed into
     * the border area's content container if there is one, and otherwise into the outer container,
     * the same target defaultBuild uses. Everything after the caption handling is skipped while
     * the build is not completed.
     */
    @Override
    public void populateView() {
        super.populateView();

        // lazy build (if wanted):
        if (doCompleteBuild() && !isBuildCompleted()) {
            completeBuild(getModel(), ((getBorderArea() != null) ? getBorderArea().getContentContainer() : getContainer()));
        }

        updateErrorTag();

        if (getHtmlLabel() != null) {
            // caption?
            String captTitleLabel = getStyle().getCaptionTitleLabel();
            // A non-empty caption title is reduced to plain text when it contains HTML. It is then
            // decorated for inline NLS editing with the model's resolved NLS key and the
            // "%caption" marker.
            if ((captTitleLabel != null) && (captTitleLabel.length() > 0)) {
                String title = captTitleLabel;
                if (TextTools.isHTMLTxt(title)) {
                    title = extractTextFromHTML(title);
                }
                decorateNLSInline(getModel(), getContext(), (String) getModel().getClientProperty("resolved-nlskey"),
                        getModel().getAbsoluteXPathLocation(), "%caption", title, getHtmlLabel());
            }
        }

        // Reached when doCompleteBuild declined the lazy build, so the widgets that depend on the
        // built content do not exist yet.
        if (!isBuildCompleted()) {
            return;
        }

        Type model = getModel();

        // Chessplayer (plus derived types)
        if (isUsingTableLayout()) {
            getTableFactory().populateLayout();

            // chessplayer always is able to show a tab view.
            if (getStyle().isTabHolder() && (getTabView() != null)) {
                getTabView().populateView();
            }
        } // normal HTML tables:
        else {
            // In the normal layout a choice refreshes its selection controls and its chosen
            // visualizer. A plain composite asks the factory to populate every visualizer of each
            // composite child.
            if (model.isChoice()) {
                populateChoiceBox();
            } else if (model.isComposite()) {
                List<Type> comps = ((AbstractCompositeType) model).getComposites();
                int cs = comps.size();
                for (int c = 0; c < cs; c++) {
                    Type type = comps.get(c);
                    TypeVisualizerFactory.getInstance().populateAllVisualizerForType(type);
                }
            }

            if (getStyle().isTabHolder() && (getTabView() != null)) {
                getTabView().populateView();
            }
        }

        // initial collapsing given?
        if (getBorderArea() != null) {
            // The collapse state is reapplied on every populate.
            getBorderArea().setCollapsed(isCollapsed());
        }

        // set outer visibility
        setVisible(getStyle().isVisibleAtRuntime());
        // set outer enable state
        setEnabled(!getStyle().isReadOnly());

        // The factory's populateView runs last, after visibility and enabled state are set.
        TypeVisualizerFactory.getInstance().populateView(this);
    }

    /**
     * Drops the built widgets and the visualizer map. The tab view and table factory are released
     * before being cleared, and super.release runs last.
     */
    @Override
    public void release() {
        _visualizers = null;

        _isContentVisible = false;

        setChoiceBox(null);
        _choiceTypesHolder = null;
        setChoiceBoxTable(null);

        if (getTabView() != null) {
            getTabView().release();
            setTabView(null);
        }

        if (_tableFactory != null) {
            _tableFactory.release();
            _tableFactory = null;
        }

        super.release();
    }

    @Override
    public void resetError() {
    }

    /**
     * Shows or hides the visualizer of every direct child for which the factory returns one, and
     * the choice table if present. Each returned visualizer must be an AbstractView, because it is
     * cast to one before display is called.
     */
    public void setContentVisible(boolean visible) {
        Visualizer visualizer = null;
        List childList = null;

        childList = getModel().getDirectChildren();

        for (int i = 0; i < childList.size(); i++) {
            visualizer = TypeVisualizerFactory.getInstance().getVisualizer((Type) childList.get(i), getContext(), false);

            if (visualizer != null) {
                ((AbstractView) visualizer).display(visible);
            }
        }
        if (getChoiceBoxTable() != null) {
            getChoiceBoxTable().setVisible(visible);
        }

        _isContentVisible = true;
    }

    @Override
    public abstract void setRequired(boolean required);

    /**
     * Only the holder of the chosen type is affected; the selection controls keep their
     * visibility.
     */
    public void showChoiceTypes(boolean show) {
        if (getChoiceTypesHolder() != null) {
            getChoiceTypesHolder().setVisible(show);
        }
    }

    /**
     * Applies only to a model in a parent list that uses a serial list, and only when that list
     * has a visualizer. The method itself only sets the "showNewButton" client property on the
     * model.
     */
    public void setAddActionEnabled(boolean enabled) {
        if ((getModel().getParentList() != null) && (getModel().getParentList().getStyle(getContext()).isUsingSerialList())) {
            SerialListView listView = (SerialListView) TypeVisualizerFactory.getInstance().getVisualizer(getModel().getParentList());
            if (listView != null) {
                getModel().putClientProperty("showNewButton", new Boolean(enabled));
            }
        }
    }

    /**
     * Uses the same list condition as setAddActionEnabled but without the visualizer lookup, and
     * sets the "showDeleteButton" client property.
     */
    public void setDeleteActionEnabled(boolean enabled) {
        if ((getModel().getParentList() != null) && (getModel().getParentList().getStyle(getContext()).isUsingSerialList())) {
            getModel().putClientProperty("showDeleteButton", new Boolean(enabled));
        }
    }

    @Override
    public void showLabel(boolean show) {
    }

    /**
     * Returns null when there is no tab view.
     */
    public Type getSelectedTabType() {
        if (getTabView() != null) {
            return getTabView().getSelectedTabType();
        }
        return null;
    }

    @Override
    public void showTab(Type selectedType, Object component) {
        if (getTabView() != null) {
            getTabView().showTab(selectedType, component);
        }
    }

    /**
     * Tree-node models shown in a tree get the prefix "treenode_", and every other model gets
     * "div_". With visualizer id "abc" the results are "treenode_abc" or "div_abc".
     */
    @Override
    public String getRenderedViewID() {
        if (getDOM().getGlobalDefinition().isShowingTree() && getModel().isRepresentedAsTreeNode()) {
            return "treenode_" + getVisualizerID();
        }
        return "div_" + getVisualizerID();
    }

    /**
     * Reassigns element ids, since the visualizer id may have changed. The border area and
     * container ids come from the encoded XPath, and super.updateComponentID runs after them. The
     * rest come from the visualizer id; with "abc" they are "table_abc", "abc" for the list box,
     * "choice_abc", "grid_abc", and "info_choice_abc" or "info_abc".
     */
    @Override
    public void updateComponentID() {
        String xp = getVisualizerID();

        if (getBorderArea() != null) {
            getBorderArea().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));
        }
        getContainer().setID(createDivId(XPathEncoder.encode(getModel(), getContext())));

        super.updateComponentID();

        // is-a composite
        if (getChoiceBoxTable() != null) {
            getChoiceBoxTable().setID("table_" + xp);
        }

        // is-a composite AND choice
        if (getChoiceBox() != null) {
            getChoiceBox().setID(xp);
        }

        if ((getComponentHolder() != null) && getModel().isChoice()) {
            getComponentHolder().setID("choice_" + xp);
        }

        // is-a container view
        if ((getTabView() != null) && (getTabView().getTabbedView() != null)) {
            getTabView().getTabbedView().updateComponentID();
        }

        if ((getTableFactory() != null) && (getTableFactory().getLayoutTable() != null)) {
            getTableFactory().getLayoutTable().setID("grid_" + xp);
        }

        if (getInfoComponent() != null) {
            if (getModel().isChoice()) {
                getInfoComponent().setID("info_choice_" + xp);
            } else {
                getInfoComponent().setID("info_" + xp);
            }
        }
    }

    /**
     * Stores an explicit choice enabled state in the style; setEnabled applies it to the controls.
     */
    public void setChoiceEnabled(boolean isEnabled) {
        getStyle().setChoiceEnabled(isEnabled);
    }

    /**
     * Disables the selection controls according to the explicit choice state when one is set, and
     * otherwise according to isEnabled. After setChoiceEnabled(false), the list box and radio
     * buttons stay disabled even when setEnabled(true) is called. The style's enabled flag is
     * updated as well.
     */
    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        getStyle().setEnabled(isEnabled);

        if (getChoiceBox() != null) {
            if (getStyle().isChoiceEnabled() == null) {
                getChoiceBox().setBooleanAttribute("disabled", !isEnabled);
            } else {
                getChoiceBox().setBooleanAttribute("disabled", !getStyle().isChoiceEnabled());
            }
        }

        if (getRadioButtons() != null) {
            for (int i = 0; i < getRadioButtons().size(); i++) {
                HtmlRadioButton radioButton = ((HtmlRadioButton) getRadioButtons().get(i));

                if (getStyle().isChoiceEnabled() == null) {
                    radioButton.setDisabled(!isEnabled);
                } else {
                    radioButton.setDisabled(!getStyle().isChoiceEnabled());
                }
            }
        }
    }

    public TableLayoutFactory getTableFactory() {
        return _tableFactory;
    }

    protected void setTableFactory(TableLayoutFactory tableFactory) {
        this._tableFactory = tableFactory;
    }

    private HtmlTable getChoiceBoxTable() {
        return _choiceBoxTable;
    }

    private void setChoiceBoxTable(HtmlTable choiceBoxTable) {
        this._choiceBoxTable = choiceBoxTable;
    }

    private ArrayList getRadioButtons() {
        return _radioButtons;
    }

    private void setRadioButtons(ArrayList radioButtons) {
        this._radioButtons = radioButtons;
    }

    private HtmlListBox getChoiceBox() {
        return _choiceBox;
    }

    private void setChoiceBox(HtmlListBox choiceBox) {
        this._choiceBox = choiceBox;
    }
}
