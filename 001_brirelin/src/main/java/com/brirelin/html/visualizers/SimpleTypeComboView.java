/*
 * Renders one simple model value in the browser and keeps the value and the page in step. The
 * value can appear as an HTML select (a dropdown, a list box, a multi-select, or a search or
 * advanced combobox), as an editable text input, or, for PDF output, as a plain div.
 * createEditorComponent must run before populateView: it picks the widget shape, parses the
 * enumeration configuration and sets _comboboxType, and populateView relies on all three to
 * rebuild the options through fillCombobox, createHierarchicalCombobox or
 * createMultiGroupCombobox. Browser input arrives through updateModel and handleAjaxEvent. Model
 * and DOM changes come back through propertyChange and domChanged; when the changed type is
 * tracked in _listeningTypes, updateLinkedSourceCombobox rebuilds the choices and pushes them to
 * the page as script calls.
 */
package com.brirelin.html.visualizers;

import com.brirelin.core.dom.CodeSetEntry;
import com.brirelin.core.dom.CodeTables;
import com.brirelin.core.dom.DOMChangeEvent;
import com.brirelin.core.dom.DOMChangeListener;
import com.brirelin.core.dom.EventSource;
import com.brirelin.core.dom.BrireLinPropertyChangeEvent;
import com.brirelin.core.log.LogRegistry;
import com.brirelin.core.rule.ActionPerformEvent;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.type.TypePathExecuter;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.ArrayUtil;
import com.brirelin.core.util.StringUtil;
import com.brirelin.core.util.TextTools;
import com.brirelin.core.util.TreeSort;
import com.brirelin.core.util.io.cache.GeneralCacheManager;
import com.brirelin.core.xpath.XPNode;
import com.brirelin.core.xui.CodeSetSortOrderType;
import com.brirelin.core.xui.EnumerationBehaviourConfiguration;
import com.brirelin.core.xui.EnumerationDataConfiguration;
import com.brirelin.core.xui.StyleDefinition;
import com.brirelin.html.servlet.DOMHandler;
import com.brirelin.html.servlet.HTMLJAXFrontDOMRepresentation;
import com.brirelin.html.servlet.BrireLinSession;
import com.brirelin.html.servlet.ResultObject;
import com.brirelin.html.servlet.tools.AJAXHTMLResponse;
import com.brirelin.html.servlet.tools.AbstractAJAXHTMLResponse;
import com.brirelin.html.servlet.tools.JSCall;
import com.brirelin.html.servlet.tools.response.action.ProtokolAction;
import com.brirelin.objectivehtml.htmlwidget.HtmlContainerWidget;
import com.brirelin.objectivehtml.htmlwidget.HtmlDiv;
import com.brirelin.objectivehtml.htmlwidget.HtmlTag;
import com.brirelin.objectivehtml.htmlwidget.HtmlTextBox;
import com.brirelin.objectivehtml.htmlwidget.HtmlWidget;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

/**
 * Supports a {@code select} {@code option} tag view with single or multiple
 * selection.
 */
public class SimpleTypeComboView extends SimpleTypeView implements DOMChangeListener {

    /**
     * Read by getText. A null value or the literal "none" makes getText return an empty string;
     * any other non-empty value is mapped through the code tables.
     */
    private String _selectedValue;
    /**
     * Set only in the editable-combobox branch of createEditorComponent. When it is non-null,
     * updateComponentID, populateView and handleViewEnabling act on this input instead of on
     * _component.
     */
    private HtmlWidget _editableInput;
    /**
     * Created only for list boxes with plain multiple selection. populateView fills it with the
     * translated current values, and auto-escaping is turned off so that the inner div markup
     * stays intact.
     */
    private HtmlDiv _selectedValuesDiv;
    /**
     * The leaf enumeration configuration from the style. It is parsed into the behaviour and data
     * configurations, and fillCombobox also scans it for an "image=" part when building
     * advanced-combobox entries.
     */
    private String _configurationString;

    /**
     * Contains models of types that global combobox values depend on.
     */
    private Set<Type> _listeningTypes;

    /**
     * Parsed from _configurationString at the end of createEditorComponent, so it is null until
     * that method has run. Several helpers treat null as "use the defaults".
     */
    private EnumerationBehaviourConfiguration _behaviourConfiguration;
    /**
     * Each entry supplies one group of choices through extractOptions. A non-empty list switches
     * _comboboxType to MULTIGROUP.
     */
    private List<EnumerationDataConfiguration> _dataConfigurations;
    /**
     * Chooses how populateView and updateLinkedSourceCombobox build the choices. It becomes
     * HIERARCHY when the code set entry is hierarchical, and MULTIGROUP overrides that whenever
     * data configurations exist.
     */
    private ComboboxType _comboboxType = ComboboxType.DEFAULT;

    /**
     * Marker within an xpath configuration denoting a list of entries.
     */
    public static final String LISTMARKER = "[list]";
    /**
     * An empty option for the combobox.
     */
    public static final String EMPTY_OPTION = "";
    /**
     * Exists only when free-text choice is allowed and the style has a code set. Its element id
     * ends in "_freetext", and propertyChange relies on that suffix to recognise edits made in it.
     */
    private HtmlTextBox _freeText;

    /**
     * Cached filtered tree for hierarchical code sets. createFilteredCSTree reuses it until the
     * filter string or the DOM language changes, and release drops it.
     */
    private FilteredCodesetTree _filteredCSTree = null;

    public SimpleTypeComboView() {
    }

    public SimpleTypeComboView(SimpleType type) {
        super(type);
    }

    /**
     * With no event, the whole representation is re-rendered. For a multiple-select list box, the
     * stored value is split on "_;_" and a true or false state is sent for each option. For
     * example, the value "A_;_C" with options A, B and C sends true, false and true. Every other
     * style sends the plain value.
     */
    @Override
    public void updateBrowserRepresentation(StringBuffer response, BrireLinPropertyChangeEvent event) {
        if (event == null) {
            addUpdateRepresentationToResponse(response, this);
        } else {
            String value = getSimpleModel().getPlainValue();
            if (getStyle().isEnumerationAsListBoxMultipleSelect()) {
                List<HtmlWidget> options = getAllOptionWidgets();
                String[] items = TextTools.tokenize(value, "_;_");
                for (int o = 0; o < options.size(); o++) {
                    HtmlWidget option = options.get(o);
                    String optID = option.getID();
                    String optVal = option.getAttribute("value");
                    int pos = ArrayUtil.contains(items, optVal);
                    addSimpleValueToResponse(response, optID, pos >= 0 ? "true" : "false", event);
                }
            } else {
                addSimpleValueToResponse(response, value, event);
            }
        }
    }

    /**
     * For a "setValue" event on a container component, finds the option whose value equals the
     * first parameter and sends a "setValue" action with "true" for that option's id. It reports
     * the event as handled even when no option matches. All other events go to the superclass.
     */
    @Override
    public boolean handleAjaxEvent(StringBuffer response, ActionPerformEvent event) {
        if (event == null) {
            return super.handleAjaxEvent(response, event);
        }
        if ("setValue".equals(event.getName())) {
            if (_component instanceof HtmlContainerWidget) {
                Object[] eventParams = event.getParamValues();
                if (eventParams != null && eventParams.length > 0 && eventParams[0] != null) {
                    HtmlWidget optionChild = ((HtmlContainerWidget) _component).getChildByValue(eventParams[0].toString());
                    if (optionChild != null) {
                        AJAXHTMLResponse.serializeAction(response, optionChild.getID(), event.getName(), "true");
                    }
                }
                return true;
            } else {
                return super.handleAjaxEvent(response, event);
            }
        }
        return super.handleAjaxEvent(response, event);
    }

    /**
     * Maps an option value to its option element id. It returns null when the component is not a
     * select or when no option carries that value.
     */
    private String evalOptionIDFor(String itemVal) {
        if (_component != null && _component.getTagName().equals("select")) {
            HtmlWidget valChild = ((HtmlContainerWidget) _component).getChildByValue(itemVal);
            if (valChild != null) {
                return valChild.getID();
            }
        }
        return null;
    }

    /**
     * Returns the select's child widgets, which are its options and any optgroups. It returns null
     * when the component is not a select tag.
     */
    private List<HtmlWidget> getAllOptionWidgets() {
        if (_component != null && _component.getTagName().equals("select")) {
            List<HtmlWidget> optChilds = ((HtmlContainerWidget) _component).getChildrenWidgets();
            return optChilds;
        }
        return null;
    }

    /**
     * The <code>createEditorComponent</code> method creates a view that
     * represents the enumeration list of an attribute or simple element
     * specifying the label that is visualized for each option.
     *
     * @param container the parent tag for the new component
     */
    @Override
    protected void createEditorComponent(HtmlContainerWidget container) {
        // The configuration string is read first because the closing lines parse it into the
        // behaviour and data configurations.
        _configurationString = getStyle().getLeafEnumerationStringConfiguration();
        String decCompID = getVisualizerID();

        // An advanced combobox rendered for PDF becomes a static div holding the current value.
        // populateView returns early for this case, so no options are built.
        if (getStyle().isEnumerationAsAdvancedComboBox() && getDOM().isHTML2PDF()) {
            _component = new HtmlDiv(container);
            if (getValue() != null) {
                _component.setText(getValue());
            }
        } else if (getStyle().isEditableComboBoxEnabled() && !getStyle().isEnumerationAsAdvancedComboBox()) {
            // The editable combobox is a div around a text input. The input's name attribute
            // carries the encoded choice list from createAjaxTypeList, and leaving the field
            // triggers the model update.
            _setBlurEvent = false;
            _component = new HtmlDiv(container);
            _editableInput = new HtmlTag((HtmlDiv) _component, "input");
            _editableInput.setAttribute("type", "text");
            _editableInput.setClassAttribute("jax-editable-combobox");
            _editableInput.setAttribute("name", createAjaxTypeList());
            _editableInput.setAttribute("onblur", getUpdateCommand());
        } else {

            CodeTables ct = getDOM().getCodeTables();
            CodeSetEntry cEntry = null;

            if (ct != null) {
                // The code set entry is looked up only when the DOM has code tables. Otherwise
                // cEntry stays null, and the hierarchical branch cannot be chosen.
                cEntry = getCodeSetEntry();
            } else if (LogRegistry.getInstance().logInfos()) {
                LogRegistry.getInstance().info(getClass(), "Codetable is null", LogRegistry.FILTER_CONTEXT.Error);
            }

            _component = new HtmlTag(container, "select");
            _component.setAttribute("id", decCompID);
            // A hierarchical code set switches to HIERARCHY, but the list-box or dropdown layout
            // is still decided by the style flags, just as in the flat case below.
            if (cEntry != null && cEntry.isHierarchical()) {
                _comboboxType = ComboboxType.HIERARCHY;
                if (getStyle().isEnumerationAsListBox() && getStyle().getCodeSet() != null) {
                    appendClassAttribute(container, "jax-listbox");
                    // The visible row count is the number of code set entries, capped at 10, and a
                    // multi-line setting above 1 replaces it. For example, 25 entries with no
                    // multi-line setting give 10 rows, 3 entries give 3 rows, and a multi-line
                    // setting of 4 gives 4 rows in either case.
                    int size = getStyle().getCodeSet().length;

                    if (size > 10) {
                        size = 10;
                    }
                    if (getStyle().getMultiLineNumberComponent() > 1) {
                        size = getStyle().getMultiLineNumberComponent();
                    }

                    _component.setAttribute("size", String.valueOf(size));
                    if (getStyle().isEnumerationAsListBoxMultipleSelect()) {
                        _component.setAttribute("multiple", "multiple");

                        // Holds the readable list of selected values next to the multi-select box.
                        // Its id is "selected_" plus the visualizer id.
                        _selectedValuesDiv = new HtmlDiv(container);
                        _selectedValuesDiv.setClassAttribute("jax-selected-list-content");
                        _selectedValuesDiv.setID("selected_" + decCompID);
                        _selectedValuesDiv.setAutoEscape(false);
                    } else if (getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
                        _component.setAttribute("multiple", "multiple");
                        _component.setClassAttribute("jax-multiple-select-textbox");
                    }
                } else {
                    // A single-row dropdown. The search variant gets the class that populateView
                    // later pairs with registerSelect2Combobox.
                    _component.setAttribute("size", "1");
                    if (getStyle().isEnumerationAsComboBoxSearch()) {
                        appendClassAttribute(_component, "jax-simple-combobox-search");
                    } else {
                        appendClassAttribute(_component, "jax-simple-combobox");
                    }
                }
            } else if (getStyle().isEnumerationAsListBox() && getStyle().getCodeSet() != null) {
                // Same sizing rule as the hierarchical list box. For example, 12 entries with no
                // multi-line setting give size 10.
                appendClassAttribute(container, "jax-listbox");
                int size = getStyle().getCodeSet().length;

                if (size > 10) {
                    size = 10;
                }
                if (getStyle().getMultiLineNumberComponent() > 1) {
                    size = getStyle().getMultiLineNumberComponent();
                }

                _component.setAttribute("size", String.valueOf(size));
                if (getStyle().isEnumerationAsListBoxMultipleSelect()) {
                    _component.setAttribute("multiple", "multiple");

                    _selectedValuesDiv = new HtmlDiv(container);
                    _selectedValuesDiv.setClassAttribute("jax-selected-list-content");
                    _selectedValuesDiv.setID("selected_" + decCompID);
                    _selectedValuesDiv.setAutoEscape(false);
                } else if (getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
                    _component.setAttribute("multiple", "multiple");
                    _component.setClassAttribute("jax-multiple-select-textbox");
                }
            } else {
                // A single-row dropdown for flat code sets. The search class marks it for select2
                // initialisation in populateView.
                _component.setAttribute("size", "1");
                getStyle().getCodeSet();
                if (getStyle().isEnumerationAsComboBoxSearch()) {
                    appendClassAttribute(_component, "jax-simple-combobox-search");
                } else {
                    appendClassAttribute(_component, "jax-simple-combobox");
                }
            }
        }
        //Creating freetext field if freetext is allowed.
        if (getStyle().allowFreetextChoice() && usingEnumeration()) {
            // The free-text box sits in its own holder div after the select. populateView and
            // propertyChange later toggle its visibility.
            HtmlDiv freeTextHolder = new HtmlDiv(container);
            freeTextHolder.setClassAttribute("jax-freetext");
            _freeText = createFreetextField(freeTextHolder);
        }

        _containerWidget = container;
        // Parsed after the widget exists. A non-empty data configuration list then overrides the
        // type chosen above, even HIERARCHY.
        _behaviourConfiguration = StyleDefinition.buildEnumerationBehaviourConfiguration(_configurationString);
        _dataConfigurations = StyleDefinition.buildEnumerationDataConfigurations(_configurationString);

        if (_dataConfigurations != null && _dataConfigurations.size() > 0) {
            _comboboxType = ComboboxType.MULTIGROUP;
        }
    }

    /**
     * Returns true if the style of this SimpleTypeComboView provides a code
     * set.
     *
     * @return true if a code set is available for this view
     */
    public boolean usingEnumeration() {
        // Returns true exactly when the style defines a code set. The free-text helpers use it as
        // their gate.
        if (getStyle().getCodeSet() != null) {
            return true;
        }
        return false;
    }

    /**
     * The <code>updateModel</code> method extracts the new value for a changed
     * component and updates the corresponding attribute or simple element.
     *
     * @param request the request containing the new value for the component
     * @return an error from updating the model or <code>null</code>
     */
    public ResultObject updateModel(HttpServletRequest request) {
        // A submitted value that contains the type-ahead delimiter keeps only the text after the
        // first delimiter. Writing the delimiter as D, "GermanyDDE" becomes "DE". A missing
        // parameter is passed on as null. The update goes through the DOM's action controller, and
        // the method always returns null.
        String value = "";
        String valueSubmitted = BrireLinSession.getParameter(request, "value");
        if ( valueSubmitted != null && valueSubmitted.indexOf(AJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER) != -1) {
            value = valueSubmitted.substring(valueSubmitted.indexOf(AJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER) + AJAXHTMLResponse.TYPE_AHEAD_VALUE_DELIMITER.length(), valueSubmitted.length());
        } else {
            value = valueSubmitted;
        }
        DOMHandler domHandler = DOMHandler.getDOMHandler(getDOM());
        HTMLJAXFrontDOMRepresentation.updateSimpleValue(domHandler.getActionController(), getSimpleModel(), getContext(), value, null);
        return null;
    }

    /**
     * The <code>updateComponentID</code> method establishes a mapping between
     * the ID of the view and the HTML component to capture events. This is mainly
     * a component id!!!
     */
    @Override
    public void updateComponentID() {
        // The select or its wrapper gets a div id derived from the visualizer id, while the
        // editable input takes the plain visualizer id itself. The free-text box keeps the
        // "_freetext" suffix that propertyChange checks.
        String xp = getVisualizerID();
        if (_component != null) {
            _component.setID(createDivId(xp));
        }
        if (_editableInput != null) {
            _editableInput.setID(xp);
        }
        if (_freeText != null) {
            _freeText.setID(getVisualizerID() + "_freetext");
            _freeText.setVisualizerID(getVisualizerID());
        }
        super.updateComponentID();
    }

    /**
     * The <code>defaultBuild</code> method creates the HTML component and
     * populates the view with data of the corresponding attribute or simple
     * element.
     */
    @Override
    protected void defaultBuild() {
        // Adds nothing to the inherited build. It exists only to document the step.
        super.defaultBuild();
    }

    /**
     * The <code>populateView</code> method loads the choice list for the
     * enumeration to facilitate the creation of the corresponding option
     * elements.
     */
    @Override
    public void populateView() {
        // An advanced combobox in PDF mode is just the static div from createEditorComponent, so
        // only a style class is added before returning.
        StyleDefinition style = getStyle();
        if (style.isEnumerationAsAdvancedComboBox() && getDOM().isHTML2PDF()) {
            appendClassAttribute(_component, "input-text");
            return;
        }
        super.populateView();

        String decCompID = getVisualizerID();

        // The select's name is the visualizer id, so submitted form data is keyed by it.
        _component.setAttribute("name", decCompID);

        if (style.isEnumerationAsAdvancedComboBox()) {
            style.getMaxTextLength();
            // The advanced combobox is registered with its value, document id, code set name,
            // read-only and editable flags and text limit. Search boxes and multi-select text
            // boxes are initialised through select2 instead, with input focus requested only when
            // the view is not inside a dialog.
            registerAdvancedCombobox(getHTTPRequest(), decCompID, getValue(), getDOM().getDocumentID(), style.getCodeSetName(), style.isReadOnly(), style.isEditableComboBoxEnabled(), style.getMaxTextLength());
        } else if (style.isEnumerationAsComboBoxSearch() || style.isEnumerationAsListBoxMultipleSelectTextBox()) {
            registerSelect2Combobox(getHTTPRequest(), decCompID, getValue(), !StyleDefinition.isRunningInDialog(this));
        }

        String value = ((SimpleType) getModel()).getValue();
        String defaultValue = getSimpleModel().getDefaultValue();

        String codesetName = style.getCodeSetName();
        if (style.isEditableComboBoxEnabled() && !style.isEnumerationAsAdvancedComboBox()) {
            String modelValue = ((SimpleType) getModel()).getValue();
            if (value == null && modelValue != null) {
                value = modelValue;
            }

            // The editable combobox has no option children. Its input simply shows the current
            // model value.
            _editableInput.setAttribute("value", value);
        } else {
            //first we have to remove existing children (options...)
            List<HtmlWidget> children = ((HtmlContainerWidget) _component).getChildrenWidgets();

            // Clears the options from the previous build by removing them from the last index
            // down. Removing from the end leaves the positions still to be visited unchanged, even
            // when the list is the container's live child list.
            for (int i = children.size(); i > 0; i--) {
                ((HtmlContainerWidget) _component).removeHtmlWidget(children.get(i - 1));
            }

            // The three builders match the types set in createEditorComponent. HIERARCHY reads its
            // tree from the code set entry, while DEFAULT uses the style's flat code set.
            if (_comboboxType == ComboboxType.MULTIGROUP) {
                String[][] ownChoices = getStyle().getCodeSet();
                createMultiGroupCombobox(defaultValue, codesetName, ownChoices);
            } else if (_comboboxType == ComboboxType.HIERARCHY) {
                createHierarchicalCombobox(getCodeSetEntry(), (HtmlContainerWidget) _component, 0, style.getCodeSetFiltering());
            } else if (_comboboxType == ComboboxType.DEFAULT) {
                fillCombobox(defaultValue, codesetName, getStyle().getCodeSet(), _component, false, false);
            }
        }

        //add selected list content for list boxes
        if (_selectedValuesDiv != null) {
            // Wraps the translated current values in an inner div with id "selected_content_" plus
            // the visualizer id. Because auto-escaping was turned off, this markup is kept as
            // HTML.
            String html = "<div id=\"selected_content_" + decCompID + "\">" + getSimpleModel().translateToCodeSetValue() + "</div>";
            _selectedValuesDiv.setText(html);
        }

        //Handling visibility to the freetext field as well.
        if (_freeText != null) {
            // The free-text box is shown when the value is the last enumeration key or lies
            // outside the enumeration, and hidden otherwise.
            if (isFreeTextSelected()) {
                handleFreeTextVisibility(_freeText, true);
            } else {
                handleFreeTextVisibility(_freeText, false);
            }
        }

        // Sizing runs last so that it applies to the freshly rebuilt component.
        applySize();
    }

    /**
     * The <code>isRunningInDialog</code> method determines if the component is
     * in the context of dialog type of component, e.g, dialog form, table
     * dialog, detail form, by iterating over all parent visualizers up to the
     * root.
     *
     * @return dialog lock mode of component
     */
    public boolean isRunningInDialog() {
        // Walks up the parent visualizers. It returns true at the first parent in dialog mode or
        // whose table info is in dialog edit mode. At the topmost parent it returns that parent's
        // own isRunningInDialog style flag. With no parent at all it returns false. For example,
        // with parents A then root R, neither in dialog mode, the result is R's style flag.
        Visualizer parent = getParentVisualizer();
        while (parent != null) {
            boolean isDialog = parent.getStyle().isDialogMode();
            if (!isDialog && parent.getStyle().getTableInfo() != null) {
                isDialog = parent.getStyle().getTableInfo().isDialogEditMode();
            }
            if (isDialog) {
                return true;
            } else {
                if (parent.getParentVisualizer() == null) {
                    return parent.getStyle().isRunningInDialog();
                }
            }
            parent = parent.getParentVisualizer();
        }
        return false;
    }

    /**
     * The <code>getText</code> method returns a enumeration entry for the
     * current simple value of a model attribute or element. The method
     * implements a case sensitive value based search for the corresponding text
     * representation.
     *
     * @return the text of the current select option
     */
    public String getText() {
        String currentValue = _selectedValue;
        if (currentValue == null) {
            return "";
        }

        if (currentValue.equals("none")) {
            return "";
        }

        // The value is translated to a code table id only when a code set name exists and the
        // value is non-empty. Otherwise the raw value is returned unchanged.
        String codesetName = getStyle().getCodeSetName();
        if (codesetName != null && !currentValue.equals("")) {
            currentValue = getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, currentValue, getUILanguage());
        }
        return currentValue;
    }

    @Override
    public void setLabelColor(Color color) {
    }

    /**
     * The <code>setSize</code> method is overriden to disable effective
     * visualization of size, because this works very different compared to the
     * <code>input type=text</code> component type. <b>Note:</b> This is
     * overriden to prevent side effects of the generic implementation.
     *
     * @param size the requested size value
     */
    @Override
    public void setSize(String size) {
    }

    /**
     * Handles only events whose source is a Type. The event counts when it concerns this view's
     * own model, or when it adds or removes a node whose parent list is a tracked type. The
     * rebuild is then run with structureChanged set to true, so changes below a tracked type also
     * match.
     */
    public void domChanged(DOMChangeEvent event) {
        boolean doHandle = false;
        if (event.getSource() instanceof Type) {
            if (event.getSource().equals(getModel())) {
                doHandle = true;
            }
            if ((event.isRemovingNode() || event.isAddingNode()) && _listeningTypes.contains(((Type) event.getSource()).getParentList())) {
                doHandle = true;
            }
            if (doHandle) {
                handleLinkedSourceComboboxEventListening(event, true);
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        //If freeText is in use, then simply resubmitting the enumerated value to force the Model's use to this value only.
        if (_freeText != null && evt.getSource() == getModel() && getSimpleModel().getPlainValue() == null
                && evt instanceof BrireLinPropertyChangeEvent) {
            // If the model was emptied by an edit in the free-text box, the model value is reset
            // to the last enumeration key. This keeps the select on its final, free-text entry
            // instead of clearing it.
            EventSource eSource = ((BrireLinPropertyChangeEvent) evt).getEventSource();
            if (eSource != null && eSource.getSourceElementID() != null
                    && eSource.getSourceElementID().endsWith("_freetext")) {
                getSimpleModel().setValue(getLastEnumeratedKeyValue());
            }
        }

        // After the inherited handling, linked-combobox listening runs without the
        // structure-change rule. Only property changes on this view's own model refresh the
        // free-text representation.
        super.propertyChange(evt);
        handleLinkedSourceComboboxEventListening(evt, false);

        if (evt.getSource() == getModel()) {
            if (_freeText != null) {
                handlePropertyChangeForFreeText();
            }
        }
    }

    public void handlePropertyChangeForFreeText() {
        // Triggers a fresh representation update so that the select and the free-text box reflect
        // the new model value.
        AJAXHTMLResponse.updateRepresentation(this, false);
    }

    /**
     * Method setCodeSetValues.
     *
     * @param url code set URL
     * @param codeSetName name of the code set
     * @param codes codes of the code set
     * @param defaultSelection default selection
     */
    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection) {
        // Delegates to the model. The options in the page change only when populateView or an
        // update rebuilds them.
        getModel().setCodeSetValues(url, codeSetName, codes, defaultSelection);
    }

    /**
     * Method setCodeSetValues
     *
     * @param url code set URL
     * @param codeSetName name of the code set
     * @param codes codes of the code set
     * @param defaultSelection default selection
     * @param useCodesetLabels whether the code set labels are used
     */
    public void setCodeSetValues(String url, String codeSetName, String[] codes, String defaultSelection, boolean useCodesetLabels) {
        // Same delegation as the four-argument form, with the code set label flag passed through.
        getModel().setCodeSetValues(url, codeSetName, codes, defaultSelection, useCodesetLabels);
    }

    @Override
    protected void handleViewEnabling() {
        super.handleViewEnabling();
        // Only one element is toggled. The editable input takes precedence over _component when it
        // exists.
        boolean readOnly = getStyle().isReadOnly();
        if (readOnly) {
            if (_editableInput != null) {
                _editableInput.setBooleanAttributeXHTML("disabled", readOnly);
                // A read-only editable combobox is disabled but still gets an onclick handler that
                // calls ajax_showOptions with the visualizer id and the document id. When the view
                // is writable, the disabled attribute is cleared by setting it to null.
                _editableInput.setAttribute("onclick", new StringBuilder().append("ajax_showOptions(getElementById('").append(this.getVisualizerID()).append("'),'local',event,'").append("&domId=").append(getDOM().getDocumentID()).append("')").toString());
            } else if (_component != null) {
                _component.setBooleanAttributeXHTML("disabled", readOnly);
            }
        } else {
            if (_editableInput != null) {
                _editableInput.setAttribute("disabled", null);
            } else if (_component != null) {
                _component.setAttribute("disabled", null);
            }
        }
    }

    /**
     * @return "onchange" instead of "onblur"
     */
    @Override
    protected String getUpdateEventName() {
        // A select reports a new choice through onchange, while the inherited text inputs update
        // on blur.
        return "onchange";
    }

    /**
     * The <code>applySize</code> method limits the sizes of the ordinary
     * attribute or simple element to the value of "size" in the corresponding
     * XUI specification. Additionally, the <code>maxlength</code> attribute is
     * set to the maximum text length of the style.
     */
    @Override
    protected void applySize() {
        // A component size of -1 means full width. Any other value is turned into a pixel width
        // unless it is -3 or the view sits in a table layout.
        float componentSize = getStyle().getComponentSize();

        //IMPORTANT: Has to be handled first!
        if (componentSize == -1) {
            // Full width is 100%, or 300px for the multi-select text box. The input holder always
            // gets this width, and the component gets it only outside table layouts.
            String width = "100%";
            if (getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
                width = "300px";
            }
            getInputHolder().setStyleAttribute("width", width);
            if (!isUsedInTablelayout()) {
                _component.setStyleAttribute("width", width);
            }
        } else {
            if (!isUsedInTablelayout()) {
                if (componentSize != -3) {
                    // The pixel width is the calculated text length plus 36. For example, if
                    // calculateTextLength returned 120, the width would be 156px.
                    componentSize = TextTools.calculateTextLength((int) componentSize) + 36;
                    _component.setStyleAttribute("width", ((int) componentSize) + "px");
                }
                // maxlength is set only for a non-negative maximum text length.
                int maxSize = getStyle().getMaxTextLength();
                if (maxSize >= 0) {
                    _component.setAttribute("maxlength", String.valueOf(maxSize));
                }
            }

            // A text box also receives maxlength when it sits inside a table layout, which the
            // branch above skips.
            if (_component instanceof HtmlTextBox) {
                int maxSize = getStyle().getMaxTextLength();
                if (maxSize >= 0) {
                    _component.setAttribute("maxlength", String.valueOf(maxSize));
                }
            }
        }
    }
       
    private FilteredCodesetTree createFilteredCSTree(CodeSetEntry cEntry, String codeSetFiltering){
        
        // The cached tree is rebuilt when there is none yet, when the filter string differs from
        // the one stored as the root node's user object, or when the DOM language has changed.
        // Otherwise the cached tree is reused as it is.
        if (_filteredCSTree == null
                || !StringUtil.equals(codeSetFiltering, (String) _filteredCSTree.getTree().getRootNode().getUserObject()) 
                || !getDOM().getLanguage().equals(_filteredCSTree.getLanguage())) 
        {
            _filteredCSTree = new FilteredCodesetTree(getDOM().getLanguage(), cEntry.getHierachicalCodeSetTree(getModel(),codeSetFiltering));
        }
        return _filteredCSTree;
        
    }

    private void createHierarchicalCombobox(CodeSetEntry cEntry, HtmlContainerWidget container, int level, String codeSetFiltering, List<String[]> codeSetArray) {
        // This variant collects each leaf as an {id, label} pair into codeSetArray and excludes
        // nothing. updateLinkedSourceCombobox uses it to serialise the hierarchy for the browser.
        createHierarchicalCombobox(createFilteredCSTree(cEntry, codeSetFiltering).getTree().getRootNode(), cEntry.getCodeset(), container, level, codeSetArray, null);
    }

    private void createHierarchicalCombobox(CodeSetEntry cEntry, HtmlContainerWidget container, int level, String codeSetFiltering) {
        // Builds the exclusion set first, so values already chosen in sibling list entries never
        // become options. It also registers those siblings as tracked types.
        Set<String> excluded = handleExcludedForUniqueList();
        
        createFilteredCSTree(cEntry, codeSetFiltering);
        
        createHierarchicalCombobox(createFilteredCSTree(cEntry, codeSetFiltering).getTree().getRootNode(), cEntry.getCodeset(), container, level, null, excluded);
    }

    /**
     * Recursive builder for the option tree. The empty option is added only at the top level, when
     * the style allows it. A node with children recurses one level deeper, and when category
     * headers are shown it is wrapped in an optgroup labelled with its user object. For example, a
     * root with children Europe {DE, FR} and US gives an optgroup "Europe" holding DE and FR,
     * followed by option US. A leaf becomes an option unless its id is excluded.
     */
    private void createHierarchicalCombobox(XPNode start, Map codeSet, HtmlContainerWidget container, int level, List<String[]> codeSetArray, Set<String> excludeList) {
        if (start != null && start.getChilds() != null) {
            List<XPNode> children = start.getChilds();

            if (children != null) {
                int is = children.size();
                if (getStyle().allowEmptyEnumChoice() && level == 0) {
                    addOption(-1, container, EMPTY_OPTION, EMPTY_OPTION, EMPTY_OPTION, false);
                }

                for (int c = 0; c < is; c++) {
                    XPNode element = children.get(c);
                    String id = element.getNodeName();
                    List subChildren = element.getChilds();
                    String name = (String) element.getUserObject();
                    // Nodes without a user object are labelled with their node name.
                    if (name == null) {
                        name = id;
                    }

                    if (subChildren != null && subChildren.size() > 0) {
                        if (_behaviourConfiguration.isShowComponentCategoryHeader()) {
                            container = new HtmlTag(container, "optgroup");
                            container.setAttribute("label", name);
                            createHierarchicalCombobox(element, codeSet, container, level + 1, codeSetArray, excludeList);
                            // Moves container back to the enclosing widget, so the following
                            // siblings land beside the optgroup rather than inside it.
                            container = container.getParent();
                        } else {
                            createHierarchicalCombobox(element, codeSet, container, level + 1, codeSetArray, excludeList);
                        }
                    } else {
                        if (excludeList == null || !excludeList.contains(id)) {
                            if (codeSetArray != null) {
                                codeSetArray.add(new String[]{id, name});
                            }
                            addOption(-1, container, id, name, null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Generates the new list formatted to be handled at TypeAheadTextfield's
     * server side, with translations included.
     *
     * @return The new string to be used at string typeahead list's JavaScript
     * file.
     */
    private String createAjaxTypeList() {
        // Encodes the choices for the type-ahead input. The fixed header is followed by one entry
        // per choice, separated by "_+_", and each entry has the form "label###key_;_label". For
        // example, keys a and b translated to Alpha and Beta give
        // "$$$false,true_+_Alpha###a_;_Alpha_+_Beta###b_;_Beta".
        String list = "$$$false,true_+_";
        String[][] choices = getStyle().getCodeSet();

        if (choices != null) {
            String id = null;
            String codesetName = getStyle().getCodeSetName();
            for (int a = 0; a < choices.length; a++) {
                if (codesetName != null) {
                    id = getDOM().getSchema().getCodeTables().getId(getModel(), codesetName, choices[a][0], getUILanguage());
                }
                if (a > 0) {
                    list += "_+_";
                }

                list += (id == null ? "" : id) + "###" + choices[a][0] + "_;_" + id;
            }
        }
        return list;
    }

    private static void registerSelect2Combobox(HttpServletRequest request, String componentID, String initValue, boolean focusInput) {
        // Queues a browser script call that turns the select into a select2 combobox with its
        // initial value and focus flag.
        JSCall jsFunction = new JSCall("initSelect2Combobox", componentID, initValue, focusInput);
        ProtokolAction.callBrowserScript(request, jsFunction.getCall());
    }

    private boolean isUniqueInListSupported() {
        // Unique-in-list filtering applies only when the model belongs to a parent list and the
        // behaviour configuration enables it. It is false before the configuration is parsed.
        return getModel() != null
                && getModel().getParentList() != null
                && _behaviourConfiguration != null
                && _behaviourConfiguration.isUniqueInLists();
    }

    private List<Type> extractListSiblings() {
        return extractListSiblings(getModel());
    }

    /**
     * Finds the other entries of the same list. The last bracketed index is removed from the
     * model's XPath, which then matches every entry, and the model itself is dropped. For example,
     * "/order/item[3]/code" becomes "/order/item/code". Callers reach it only after
     * isUniqueInListSupported has confirmed a parent list.
     */
    private List<Type> extractListSiblings(Type model) {
        List<Type> uniqueTypesList = new ArrayList<Type>();
        if (model != null) {
            String originXPath = model.getXPathLocation();
            int open = originXPath.lastIndexOf('[');
            int close = originXPath.lastIndexOf(']');
            String neutralXPath = originXPath.substring(0, open) + originXPath.substring(close + 1);
            List<Type> listTypes = TypePathExecuter.getInstance().processXPath(model.getDOM().getRootType(), neutralXPath);

            for (Type type : listTypes) {
                if (!type.equals(model)) {
                    uniqueTypesList.add(type);
                }
            }
        }
        return uniqueTypesList;
    }

    private void createMultiGroupCombobox(String defaultValue, String codesetName, String[][] ownChoices) {
        // Collects one choice array per group. Every data configuration is evaluated in order, and
        // the types returned by reference-filter configurations become tracked types, so later
        // changes to them rebuild this combobox.
        List<String[][]> choicesArrayList = new ArrayList<String[][]>();
        Type type = null;
        int index = 0;
        for (EnumerationDataConfiguration conf : _dataConfigurations) {
            type = extractOptions(conf, choicesArrayList, index);
            if (conf.isReferenceFilter()) {
                addListeningType(type);
            }
            index++;
        }
        // The component's own code set is prepended as the first group, headed by a group row when
        // category headers are shown. The header label comes from the "comboboxGroupLabel"
        // translation and falls back to the node name.
        if (includeComponentHolderChoices(ownChoices)) {
            if (showComponentCategoryHeader()) {
                String[] nlsKeyPair = getDOM().getNLS().getTranslation(getModel(), null, "comboboxGroupLabel", null, null);
                String groupLabel = null;
                if (nlsKeyPair != null && nlsKeyPair[1] != null) {
                    groupLabel = nlsKeyPair[1];
                }
                if (groupLabel == null) {
                    groupLabel = getNodeName();
                }

                ownChoices = ArrayUtil.addTo2DimArrayY(new String[][]{{EMPTY_OPTION, "*[group]* " + groupLabel}}, ownChoices);
            }
            choicesArrayList.add(0, ownChoices);

        }

        // Measured before the empty option is inserted. When exactly one real group exists, its
        // header rows are skipped and its options stay ungrouped.
        boolean ignoreGrouping = choicesArrayList.size() == 1;

        if (getStyle().allowEmptyEnumChoice()) {
            choicesArrayList.add(0, new String[][]{{EMPTY_OPTION, ""}});
        }

        //Now filter any duplicate values if jax:unique is activated.
        if (isUniqueInListSupported()) {
            // Each sibling becomes a tracked type, so a change in any sibling rebuilds these
            // choices. The siblings' values are then removed from every group.
            List<Type> listSiblings = extractListSiblings();
            for (Type listSibling : listSiblings) {
                addListeningType(listSibling);
            }
            filterSelectedListSiblings(choicesArrayList);
        }

        for (String[][] choices : choicesArrayList) {
            // Each group is filled separately with a fresh selection flag. A group marker inside a
            // group starts an optgroup that later options of that group join.
            fillCombobox(defaultValue, codesetName, choices, _component, false, ignoreGrouping);
        }
    }

    private boolean showComponentCategoryHeader() {
        // Headers are shown by default when no behaviour configuration exists.
        boolean showHeaders = true;
        if (_behaviourConfiguration != null) {
            showHeaders = _behaviourConfiguration.isShowComponentCategoryHeader();
        }
        return showHeaders;
    }

    private boolean includeComponentHolderChoices(String[][] ownChoices) {
        // The component's own choices are included by default. They are left out when the
        // configuration says so or when the code set is null or holds only empty strings.
        boolean includeComponentChoices = true;
        if (_behaviourConfiguration != null) {
            includeComponentChoices = _behaviourConfiguration.isIncludeComponentChoices();
        }
        return includeComponentChoices && ownChoices != null && !ArrayUtil.isEmptyString2DimArray(ownChoices);
    }

    /**
     * Adds the choice groups for one data configuration to choicesArrayList and returns the type
     * that the caller may register for change tracking. Group headers are rows of the form
     * {"group-…", "*[group]* label"}, which fillCombobox turns into optgroups.
     */
    private Type extractOptions(EnumerationDataConfiguration conf, List<String[][]> choicesArrayList, int ind) {
        Type type = null;
        if (getModel() != null) {
            String groupLabel = null;
            if (conf != null && conf.isXpathEntry()) { //Component entries - Singular, global element entries or list of global element entries
                String xpath = conf.getXpath();
                List<Type> types;
                if (xpath.contains(LISTMARKER)) {//Marker for building up the option hierarchy.

                    // A path ending in the list marker is resolved as written to find the group
                    // type, and is then cut at the marker. A marker inside the path is simply
                    // removed. For example, "a/b[list]" becomes "a/b", and "a[list]/b" becomes
                    // "a/b".
                    if (xpath.endsWith(LISTMARKER)) {
                        type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath);
                        xpath = xpath.substring(0, xpath.indexOf(LISTMARKER));
                    } else {
                        xpath = xpath.replace(LISTMARKER, EMPTY_OPTION);
                        type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath);
                    }

                    // The group label comes from the "comboboxGroupLabel" translation of the
                    // resolved type and falls back to that type's label text.
                    if (type != null) {
                        String[] nlsKeyPair = getDOM().getNLS().getTranslation(type, null, "comboboxGroupLabel", null, null);
                        if (nlsKeyPair != null && nlsKeyPair[1] != null) {
                            groupLabel = nlsKeyPair[1];
                        }
                        if (groupLabel == null) {
                            groupLabel = type.getStyle().getLabelText();
                        }
                    }

                    //Time to handle build up of option components from elements.
                    types = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
                    // Only non-null simple elements with a non-empty display value contribute
                    // choices.
                    List<String[]> subChoices = new ArrayList<String[]>();
                    boolean firstEntry = true;
                    for (Type child : types) {
                        if (child != null && !(child.getDisplayValue()).isEmpty() && child.isSimple()) {
                            if (conf.isReferenceFilter()) { //Component entries filtered by some other component value.

                                // In a reference filter, each element forms its own group. Its
                                // value selects the matching code items, and type is replaced by
                                // its parent list, which the caller then tracks. Each group is
                                // added as soon as it is built.
                                subChoices = new ArrayList<String[]>();
                                type = type.getParentList();
                                String refValue = ((SimpleType) child).getValue();
                                CodeTables codeTables = getDOM().getCodeTables();
                                codeTables.initialize(getDOM().getSchema(), getStyle().getCodeSetLocation(), getDOM().getFingerPrint().getXUIURL(), getDOM().getFingerPrint().getEntityResolver());
                                List<String[]> choices = codeTables.getCodeItemsAsList(false, null, getStyle().getCodeSetName(), getUser().getLanguage(), getStyle().getCodeSetLocation(), refValue);
                                if (conf.isShowHeader() && choices.size() > 0) {
                                    String reference = child.getStyle().getCodeSetFiltering();
                                    Map<String, String> referencedLabels = getDOM().getCodeTables().getAllItemsByReference(child, child.getStyle().getCodeSetName(), getUser().getLanguage(), child.getStyle().getCodeSetLocation(), reference);
                                    // The header shows the referenced code's label for the
                                    // element's display value, or the raw display value when no
                                    // label is found.
                                    groupLabel = referencedLabels.get(child.getDisplayValue());
                                    if (groupLabel == null) {
                                        groupLabel = child.getDisplayValue();
                                    }

                                    subChoices.add(new String[]{"group-" + ind, "*[group]* " + groupLabel});
                                }
                                subChoices.addAll(choices);
                                extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
                            } else {
                                // Without a reference filter, all elements share one group. It is
                                // headed by the group label and appended once after the loop.
                                if (firstEntry && conf.isShowHeader()) {
                                    subChoices.add(new String[]{"group-" + ind, "*[group]* " + groupLabel});
                                }
                                // The label comes from the element's own code set. When the
                                // element has its own xpath data configurations, each referenced
                                // value is tried until one yields a label. Otherwise the element's
                                // code set filtering is used. If nothing is found, the raw value
                                // serves as the label.
                                if (conf.isResolveCodeset()) {
                                    String childVal = ((SimpleType) child).getValue();
                                    CodeTables codeTables = getDOM().getCodeTables();
                                    String label = null;

                                    List<EnumerationDataConfiguration> childConfs = StyleDefinition.buildEnumerationDataConfigurations(child.getStyle().getLeafEnumerationStringConfiguration());
                                    if (childConfs != null && childConfs.size() > 0) {
                                        for (EnumerationDataConfiguration childConf : childConfs) {
                                            if (childConf.isXpathEntry()) {
                                                List<Type> confTypes = null;
                                                xpath = childConf.getXpath();
                                                if (xpath.endsWith(LISTMARKER)) {
                                                    confTypes = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
                                                    xpath = xpath.substring(0, xpath.indexOf(LISTMARKER));
                                                } else {
                                                    xpath = xpath.replace(LISTMARKER, EMPTY_OPTION);
                                                    confTypes = TypePathExecuter.getInstance().processXPath(getModel(), xpath);
                                                }
                                                if (confTypes != null) {
                                                    for (Type confType : confTypes) {
                                                        label = (String) codeTables.getAllItemsByReference(child, child.getStyle().getCodeSetName(), getUser().getLanguage(), child.getStyle().getCodeSetLocation(), ((SimpleType) confType).getValue()).get(childVal);
                                                        if (label != null) {
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        String reference = child.getStyle().getCodeSetFiltering();
                                        Map<String, String> items = codeTables.getAllItemsByReference(child, child.getStyle().getCodeSetName(), getUser().getLanguage(), child.getStyle().getCodeSetLocation(), reference);
                                        label = items.get(childVal);
                                    }
                                    if (label == null) {
                                        label = childVal;
                                    }
                                    subChoices.add(new String[]{((SimpleType) child).getValue(), label});
                                } else {
                                    subChoices.add(new String[]{((SimpleType) child).getValue(), child.getDisplayValue()});
                                }
                            }
                        }
                        firstEntry = false;
                    }
                    if (!conf.isReferenceFilter()) {
                        extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
                    }
                } else { //Singular Component entry or Global elements.
                    // A single path yields one group: either only the selected choices of the
                    // simple type, or its whole code set. Non-simple results give null, which
                    // extractChoices ignores.
                    type = TypePathExecuter.getInstance().getTypeForXPath(getModel(), xpath, true);
                    String[][] choices = (String[][]) null;
                    if (type instanceof SimpleType) {
                        if (conf.isUseSelectedOnly()) {
                            choices = ((SimpleType) type).getSelectedChoices();
                        } else {
                            choices = type.getStyle().getCodeSet();
                        }
                    }
                    extractChoices(choicesArrayList, choices);
                }
            } else if (conf != null && conf.isCodeSetEntry()) { //Codeset
                // If the code set comes back empty, the code tables are initialised from the
                // configured URL and queried once more.
                String[][] choices = getDOM().getCodeTables().getCodeItems(false, null, conf.getCodeSet(), getUser().getLanguage(), conf.getCodeSetUrl());
                if (choices == null || choices.length == 0) {
                    getDOM().getCodeTables().initialize(getDOM().getSchema(), conf.getCodeSetUrl(), getDOM().getFingerPrint().getXUIURL(), getDOM().getFingerPrint().getEntityResolver());
                    choices = getDOM().getCodeTables().getCodeItems(false, null, conf.getCodeSet(), getUser().getLanguage(), conf.getCodeSetUrl());
                }
                // The sort order picks the column: column 0 sorts by code, column 1 by label. An
                // unknown sort id leaves the order unchanged.
                CodeSetSortOrderType orderType = CodeSetSortOrderType.getCodeSetSortOrderTypeByID(conf.getSortOrder());
                if (orderType != null) {
                    if (orderType.isSortingByCode()) {
                        choices = TreeSort.sort2Dim(choices, orderType.getSortOrder(), 0, orderType.isSortingAsNumber());
                    } else {
                        choices = TreeSort.sort2Dim(choices, orderType.getSortOrder(), 1, orderType.isSortingAsNumber());
                    }
                }
                List<String[]> subChoices = new ArrayList<String[]>();
                for (String[] arr : choices) {
                    subChoices.add(arr);
                }
                if (conf.isShowHeader()) {
                    // The header label tries the translation "comboboxGroupLabel%" plus the code
                    // set name, then the code set's own label, then the code set name. It is
                    // placed at the front with the id "group-" plus the code set name.
                    String[] nlsKeyPair = getDOM().getNLS().getTranslation(this.getModel(), null, "comboboxGroupLabel%" + conf.getCodeSet(), null, null);
                    if (nlsKeyPair != null && nlsKeyPair[1] != null) {
                        groupLabel = nlsKeyPair[1];
                    }
                    if (groupLabel == null) {
                        groupLabel = getDOM().getCodeTables().getCodeSetLabel(conf.getCodeSet(), getUser().getLanguage(), conf.getCodeSetUrl());
                    }
                    if (groupLabel == null) {
                        groupLabel = conf.getCodeSet();
                    }
                    subChoices.add(0, new String[]{"group-" + conf.getCodeSet(), "*[group]* " + groupLabel});
                }
                extractChoices(choicesArrayList, ArrayUtil.toStringArrayArray(subChoices));
            }
        }

        return type;
    }

    /**
     * The first call registers this view as a DOM change listener. Later calls only add to the
     * set, and duplicates collapse. release unregisters the view only when this set exists.
     */
    private void addListeningType(Type type) {
        if (_listeningTypes == null) {
            getDOM().addDOMChangeListener(this);
            _listeningTypes = new HashSet<Type>();
        }
        _listeningTypes.add(type);
    }

    /**
     * The listener is removed only if addListeningType registered it. The cached tree is dropped
     * so a later build starts fresh.
     */
    @Override
    public void release() {
        if (_listeningTypes != null) {
            getDOM().removeDOMChangeListener(this);
        }
        _filteredCSTree = null;
        super.release();
    }

    /**
     * Null or empty groups are skipped. A first row with an empty key is removed, so an empty
     * entry is not repeated per group; callers add one empty option themselves when
     * allowEmptyEnumChoice is set.
     */
    private void extractChoices(List<String[][]> choicesArrayList, String[][] subChoices) {
        if (choicesArrayList == null) {
            choicesArrayList = new ArrayList<String[][]>();
        }
        if (subChoices != null && subChoices.length > 0) {
            if (subChoices[0] != null && subChoices[0][0].isEmpty()) {
                subChoices = (String[][]) ArrayUtil.removePos(String.class, subChoices, 0);
            }

            choicesArrayList.add(subChoices);
        }
    }

    /**
     * Returns the values held by the other entries of the same list and tracks those entries for
     * changes. When unique-in-list does not apply, it returns an empty set, so nothing is
     * excluded.
     */
    private Set<String> handleExcludedForUniqueList() {
        Set<String> filtered = new HashSet<String>();
        if (isUniqueInListSupported()) {
            List<Type> listSiblings = extractListSiblings();
            for (Type siblingType : listSiblings) {
                addListeningType(siblingType);
                SimpleType sibling = (SimpleType) siblingType;
                filtered.add(sibling.getValue());
            }
        }
        return filtered;
    }

    private void fillCombobox(String defaultValue, String codesetName, String[][] choices, HtmlWidget parent, boolean hasBeenSelectedByView, boolean ignoreGroup) {
        if (choices != null) {
            // The cache key is the model's XPath, or its XUI XPath for global definitions,
            // followed by "/" and the code set name. The language and the option id are added per
            // entry, and the tenant id from the user is stored as the cache context.
            String choiceBoxCacheKey = getModel().getXPathLocation();
            if (getModel().getXUIDefinition(getContext()).isGlobal()) {
                choiceBoxCacheKey = getModel().getXUIDefinition(getContext()).getXUIXPath();
            }
            String cacheContext = getDOM().getUser() != null ? getDOM().getUser().getMandantID() : null;
            choiceBoxCacheKey = choiceBoxCacheKey + "/" + codesetName;
            CodeSetEntry ce = null;
            if (codesetName != null) {
                ce = getDOM().getSchema().getCodeTables().getCodeSetEntry(true, getModel(), codesetName, getUILanguage());
            }
            Set<String> excluded = handleExcludedForUniqueList();

            for (int a = 0; a < choices.length; a++) {
                String helpText = null;

                String id = choices[a][0];
                //Skipping values already taken by list siblings.
                if (!excluded.contains(id)) {
                    if (ce != null) {
                        helpText = ce.getEntryHelp(id);
                    }
                    // A group row opens a new optgroup directly under _component, and the
                    // following options of this array go into it. The label is the text after the
                    // marker and its separating space, so "*[group]* Fruits" gives "Fruits". When
                    // ignoreGroup is set, the row is simply dropped.
                    if (choices[a] != null && choices[a][1] != null && choices[a][1].startsWith("*[group]*")) {
                        if (!ignoreGroup) {
                            parent = new HtmlTag((HtmlContainerWidget) _component, "optgroup");
                            String groupText = choices[a][1].substring("*[group]*".length() + 1);
                            parent.setAttribute("label", groupText);
                            if (helpText != null) {
                                parent.setAttribute("help", helpText);
                            }
                        }
                    } else {
                        String modelValue = id;
                        String dispValue = choices[a][1];
                        // Advanced-combobox entries replace the label with a JSON string. It is
                        // built once per language, key and id, and later taken from the general
                        // cache.
                        if (getStyle().isEnumerationAsAdvancedComboBox()) {
                            String advancedCBoxCacheKey = getUILanguage() + "/" + choiceBoxCacheKey + "/" + id;
                            String cachedDispValue = (String) GeneralCacheManager.getInstance().getCached(advancedCBoxCacheKey);
                            if (cachedDispValue != null) {
                                dispValue = cachedDispValue;
                            } else {
                                String imageConfTag = "image=";
                                int imageConfPos;
                                StringBuffer imgPath = new StringBuffer();
                                String[] imageConfigurations;
                                String configuration = _configurationString;
                                if (!StringUtil.isEmpty(configuration)) {
                                    //Properties are found within XUI.
                                    if ((imageConfPos = configuration.indexOf(imageConfTag)) != -1) {//image=...
                                        // The tokens after "image=" are split by comma into
                                        // location, base name and extension, and the configuration
                                        // is cut just before the tag. Without the tag, the
                                        // defaults global, the code set name and png apply. For
                                        // example, code set "country", id "DE" and
                                        // "image=global,flag,png" give the image base followed by
                                        // "country/flag_DE.png".
                                        imageConfigurations = configuration.substring(imageConfPos + imageConfTag.length()).split(",");
                                        configuration = configuration.substring(0, imageConfPos - 1);
                                    } else {//invalid properties...
                                        imageConfigurations = new String[]{"global", null, "png"}; //assuming defaults at error.
                                    }

                                    if (imageConfigurations[0].equalsIgnoreCase("form") && getDOMHandler().getFormID() != null) {
                                        imgPath.append("?action=getImage&id=images/").append(getDOMHandler().getFormID()).append("/");
                                    } else if (imageConfigurations[0].equalsIgnoreCase("global")) {
                                        imgPath.append(getImageBase(getDOM())).append(getStyle().getCodeSetName()).append("/");
                                    }
                                    if (imageConfigurations[1] != null) {
                                        imgPath.append(imageConfigurations[1]);
                                    } else {
                                        //e.g. a->a_A.png (customerType)
                                        imgPath.append(getStyle().getCodeSetName());
                                    }
                                    imgPath.append("_").append(id).append(".").append(imageConfigurations[2]);
                                }

                                String description = getDOM().getSchema().getCodeTables().getEntryHelp(this.getModel(), getStyle().getCodeSetName(), modelValue, getUILanguage());
                                dispValue = buildJSONStringForAdvancedCombobox(id, dispValue, description, imgPath.toString(), configuration);
                                GeneralCacheManager.getInstance().cache(advancedCBoxCacheKey, cacheContext, dispValue);
                            }
                        }
                        // Lets SimpleType mark the entry that matches the default value, using the
                        // global prefix and postfix.
                        dispValue = SimpleType.createVisibleDefaultValue(modelValue, defaultValue, dispValue, getGlobalDefinition().getDefaultValuePreFix(), getGlobalDefinition().getDefaultValuePostFix());

                        //Only at simple multiselect.
                        if (getStyle().isEnumerationAsListBoxMultipleSelect() || getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
                            //Skip empty dispValue entries
                            if (dispValue == null || dispValue.length() != 0) {
                                // Empty labels are skipped only for multiple-selection styles. In
                                // both branches the selection flag stays true once any option has
                                // been selected.
                                if (!hasBeenSelectedByView) {
                                    hasBeenSelectedByView = addOption(a, parent, id, dispValue, helpText);
                                } else {
                                    addOption(a, parent, id, dispValue, helpText);
                                }
                            }
                        } else {
                            if (!hasBeenSelectedByView) {
                                hasBeenSelectedByView = addOption(a, parent, id, dispValue, helpText);
                            } else {
                                addOption(a, parent, id, dispValue, helpText);
                            }
                        }
                    }
                }
            }

            //Handling default options
            if (choices.length > 0 && defaultValue != null && !hasBeenSelectedByView && !getStyle().allowEmptyEnumChoice()) {
                // When a default value exists, the empty choice is not allowed and no option
                // matched the model, the model is set to the first row's key.
                getSimpleModel().setValue(choices[0][0]);
            }
        }
    }

    private boolean addOption(int index, HtmlWidget parent, String id, String dispValue, String helpText) {
        // Options whose label the code tables mark as invalid get a marker class.
        return addOption(index, parent, id, dispValue, helpText, CodeTables.isValueInvalid(dispValue, getUILanguage()));
    }

    private boolean addOption(int index, HtmlWidget parent, String id, String dispValue, String helpText, boolean isInvalid) {
        HtmlTag option = new HtmlTag((HtmlContainerWidget) parent, "option");
        boolean hasBeenSelected = false;

        // The option id is the visualizer id, then "opt_", then the code. For example, "v1" and
        // "DE" give "v1opt_DE".
        option.setID(getVisualizerID() + "opt_" + id);

        // With code display enabled, the label becomes, for example, "(DE) Germany". That label is
        // never empty, so such an option always gets a value and text.
        if (getStyle().displayCodesetID()) {
            dispValue = "(" + id + ") " + dispValue;
        }
        // An empty label yields an option with an empty value and no text or title.
        if (EMPTY_OPTION.equals(dispValue)) {
            option.setAttribute("value", "");
        } else {
            option.setText(dispValue);
            if (id != null) {
                option.setAttribute("value", id);
            } else {
                option.setAttribute("value", dispValue);
            }

            // The tooltip is the help text when present, and the label otherwise.
            if (helpText != null) {
                option.setAttribute("title", helpText);
            } else {
                if (dispValue != null) {
                    option.setAttribute("title", dispValue);
                }
            }
        }

        if (getSimpleModel().getPlainValue() != null) {

            // For multiple-selection styles, the stored value is split on "_;_" and matched
            // case-insensitively. For example, "a_;_c" selects options A and C. Single selection
            // uses isOptionSelected.
            if (getStyle().isEnumerationAsListBoxMultipleSelect() || getStyle().isEnumerationAsListBoxMultipleSelectTextBox()) {
                String[] values = StringUtil.split(getSimpleModel().getPlainValue(), "_;_");
                if (ArrayUtil.containsIgnoreCase(values, id) != -1) {
                    option.setAttribute("selected", "selected");
                    hasBeenSelected = true;
                }
            } else {
                if (isOptionSelected(id)) {
                    option.setAttribute("selected", "selected");
                    hasBeenSelected = true;
                }
            }
        }
        if (isInvalid) {
            appendClassAttribute(option, "jax-invalid-code");
        }
        return hasBeenSelected;
    }

    /**
     * Returns true if the option with the given id is the selected one.
     *
     * @param id the option id
     *
     * @return boolean
     */
    public boolean isOptionSelected(String id) {
        // The last enumeration option counts as selected whenever the current value is free text.
        // Otherwise the plain value must equal the id exactly. Callers in this class call it only
        // when the plain value is non-null.
        if (_freeText != null && getStyle().allowFreetextChoice() && isFreeTextSelected(id)) {
            return true;
        }
        return getSimpleModel().getPlainValue().equals(id);
    }

    /**
     * Rebuilds the choices when the event source is a Type and the tracked set exists. A source
     * matches a tracked type when it is derived from it or equals it, or, for structure changes,
     * when its parent is derived from it. When unique-in-list applies, any such event rebuilds.
     */
    private void handleLinkedSourceComboboxEventListening(EventObject event, boolean structureChanged) {
        boolean listen = false;
        Object source = event.getSource();
        Type sourceType = null;
        if (_listeningTypes != null && source != null && source instanceof Type) {
            sourceType = (Type) source;
            for (Type type : _listeningTypes) {
                if (structureChanged && sourceType.getParent() != null && sourceType.getParent().isDerivedFrom(type)) {
                    listen = true;
                    break;
                }
                if (sourceType.isDerivedFrom(type) || sourceType.equals(type)) {
                    listen = true;
                    break;
                }
                if (isUniqueInListSupported()) {
                    listen = true;
                    break;
                }
            }
            if (listen) {
                updateLinkedSourceCombobox();
            }
        }
    }

    /**
     * Removes every row whose key equals a sibling's value from every group, replacing each array.
     * For example, with siblings holding A and C, the group [A, B, C] becomes [B].
     */
    private void filterSelectedListSiblings(List<String[][]> choicesArrayList) {
        List<Type> siblings = extractListSiblings();
        for (Type siblingType : siblings) {
            SimpleType sibling = (SimpleType) siblingType;
            for (int i = 0; i < choicesArrayList.size(); i++) {
                List<String[]> choicesList = new ArrayList<String[]>();
                for (String[] choice : choicesArrayList.get(i)) {
                    if (!choice[0].equals(sibling.getValue())) {
                        choicesList.add(choice);
                    }
                }
                choicesArrayList.set(i, choicesList.toArray(new String[choicesList.size()][]));
            }
        }
    }

    private void updateLinkedSourceCombobox() {
        //Rebuilds the choices of dependent comboboxes and pushes them to the browser.
        if (getModel() != null) {
            // Uses the same sources as populateView: the data configurations, the hierarchical
            // tree flattened into leaf pairs, or the flat code set.
            String value = getValue();

            List<String[][]> choicesArrayList = new ArrayList<String[][]>();
            if (_dataConfigurations != null && _dataConfigurations.size() > 0) {
                int index = 0;
                for (EnumerationDataConfiguration conf : _dataConfigurations) {
                    extractOptions(conf, choicesArrayList, index);
                    index++;
                }
            } else if (_comboboxType == ComboboxType.HIERARCHY) {
                CodeSetEntry cEntry = getDOM().getCodeTables().getCodeSetEntry(false, null, getStyle().getCodeSetName(), getUILanguage(), getStyle().getCodeSetLocation());
                List<String[]> choices = new ArrayList<String[]>();
                createHierarchicalCombobox(cEntry, (HtmlContainerWidget) _component, 0, getStyle().getCodeSetFiltering(),choices);
                choicesArrayList.add(choices.toArray(new String[choices.size()][]));
            } else {
                choicesArrayList.add(getStyle().getCodeSet());
            }

            //Now filter any duplicate values if jax:unique is activated.
            if (isUniqueInListSupported()) {
                filterSelectedListSiblings(choicesArrayList);
            }

            //Identifying existance of "value" among the choices.
            String group = null;
            // clearEntries is true only for the first group sent, so the browser clears its
            // entries once and appends the later groups. The empty option raises expectedSize, so
            // group labels are used only when more than one real group exists.
            boolean clearEntries = true;
            int expectedSize = 1;
            boolean hasEntryForValue = false;

            for (String[][] elementGroup : choicesArrayList) {
                for (int i = 0; i < elementGroup.length; i++) {
                    // Searches every group for the current value. If it is no longer offered, for
                    // example because a filter removed it, the model value is cleared.
                    int pos = ArrayUtil.contains(elementGroup, i, value);
                    if (pos > -1) {
                        hasEntryForValue = true;
                        break;
                    }
                }
            }

            //Resetting the original selection if getValue() is no longer listed upon filter.
            if (!hasEntryForValue) {
                value = null;
                ((SimpleType) getModel()).setValue(value, true);
            }

            if (getStyle().allowEmptyEnumChoice()) {
                choicesArrayList.add(0, (new String[][]{{EMPTY_OPTION, ""}}));
                expectedSize++;
            }

            for (String[][] choices : choicesArrayList) {
                // Each group is sent as a JSON object mapping label to key. For example, [a,
                // Alpha] and [b, Beta] give {"Alpha":"a","Beta":"b"}, and trimAtEnd removes the
                // trailing comma. A group with no rows is sent as {}.
                StringBuilder data = new StringBuilder();
                for (String[] choice : choices) {
                    if (choice != null && choice[0] != null && choice[1] != null) {
                        if (choice[1].startsWith("*[group]*")) {
                            if (choicesArrayList.size() > expectedSize) {
                                group = choice[1].substring("*[group]*".length() + 1);
                            }
                        } else {
                            data.append("\"");
                            data.append(choice[1]);
                            data.append("\"");
                            data.append(":");
                            data.append("\"");
                            data.append(choice[0]);
                            data.append("\"");
                            data.append(",");
                        }
                    }
                }
                if (data.length() > 0) {
                    data.insert(0, "{");
                    StringUtil.trimAtEnd(data, 1);
                    data.append("}");
                } else {
                    data.append("{}");
                }
                //Re-encodes any values to be pasted to JS file.
                JSCall jsUpdate = new JSCall("updateMultiSelectTextBox", getVisualizerID(), StringUtil.escapeJSON(data.toString()), group, clearEntries).setStringDelimiter("\"");
                // After all groups are sent, the select2 combobox is initialised again with the
                // value, which is null if it was cleared above.
                AbstractAJAXHTMLResponse.callBrowserScript(this, jsUpdate.getCall());
                clearEntries = false;
            }

            JSCall jsInitializeCombobox = new JSCall("initSelect2Combobox", getVisualizerID(), value, !StyleDefinition.isRunningInDialog(this)).setStringDelimiter("\"");
            AbstractAJAXHTMLResponse.callBrowserScript(this, jsInitializeCombobox.getCall());
        }
    }

    /**
     * Method createFreetextField.
     *
     * @param container HtmlContainerWidget
     * @return HtmlTextBox
     */
    public HtmlTextBox createFreetextField(HtmlContainerWidget container) {
        // Builds the text box with the style's maximum length, an update on blur, the "_freetext"
        // id suffix and the model's data-type behaviour. A size attribute is set only for a
        // non-negative component size, and the initial visibility follows isFreeTextSelected.
        long maxFacetLength = getStyle().getMaxTextLength();

        HtmlTextBox freeText = new HtmlTextBox(container, "freeText");
        freeText.setMaxLength(String.valueOf(maxFacetLength));

        String updateCommand = getUpdateCommand();
        freeText.setAttribute("onBlur", updateCommand);
        freeText.setID(getVisualizerID() + "_freetext");
        freeText.setVisualizerID(getVisualizerID());

        applyDataTypeBehaviour(freeText, getSimpleModel());

        float componentSize = getStyle().getComponentSize();
        if (componentSize >= 0) {
            freeText.setAttribute("size", String.valueOf(componentSize));
        }

        boolean isVisible = isFreeTextSelected();
        handleFreeTextVisibility(freeText, isVisible);

        return freeText;
    }

    /**
     * Returns true if the given id is the last enumerated key and the current
     * value is a free text value.
     *
     * @param id the option id
     * @return boolean
     */
    public boolean isFreeTextSelected(String id) {
        // True only for the last enumeration key, and only while the current value is that key or
        // lies outside the enumeration. For example, with codes A, B and OTHER, the value "hello"
        // makes OTHER selected, while the value "A" does not.
        if (isLastEnumeratedKeyValue(id)) {
            String pValue = getSimpleModel().getPlainValue();
            if (pValue != null && (isLastEnumeratedKeyValue(pValue) || !containsEnumeratedKeyValue(pValue))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the current value is the last enumerated key or not
     * part of the enumeration.
     *
     * @return boolean
     */
    public boolean isFreeTextSelected() {
        // When the style has no code set, every non-null value counts as free text, because
        // nothing is then an enumeration key.
        String pValue = getSimpleModel().getPlainValue();
        if (pValue != null && (isLastEnumeratedKeyValue(pValue) || !containsEnumeratedKeyValue(pValue))) {
            return true;
        }
        return false;
    }

    /**
     * Method handleFreeTextVisibility.
     *
     * @param freeText HtmlTextBox
     * @param visible boolean
     *
     */
    public void handleFreeTextVisibility(HtmlTextBox freeText, boolean visible) {
        // A visible box shows the model value only when that value is not an enumeration key, so
        // choosing the last key itself leaves the box empty. A hidden box is cleared and gets the
        // invisible class.
        if (visible) {
            if (!containsEnumeratedKeyValue()) {
                freeText.setValue(getValue());
            } else {
                freeText.setValue(null);
            }
            removeClassAttribute(freeText, "jax-invisible-field");
        } else {
            freeText.setValue("");
            appendClassAttribute(freeText, "jax-invisible-field");
        }
    }

    private boolean containsEnumeratedKeyValue() {
        return containsEnumeratedKeyValue(getSimpleModel().getPlainValue());
    }

    /**
     * Checks against the code set entry's map when the entry exists, and otherwise against the
     * first column of the style's code set. It is false without an enumeration.
     */
    private boolean containsEnumeratedKeyValue(String value) {
        if (usingEnumeration()) {
            if (getCodeSetEntry().exist()) {
                return getCodeSetEntry().getCodeset().containsKey(value);
            } else {
                return ArrayUtil.contains(getStyle().getCodeSet(), 0, value) >= 0;
            }
        }
        return false;
    }

    /**
     * The "last" key follows the same source rule: the code set entry's last key index when it
     * exists, and otherwise the last row of the style's code set.
     */
    private boolean isLastEnumeratedKeyValue(String value) {
        if (usingEnumeration()) {
            if (getCodeSetEntry().exist()) {
                return getCodeSetEntry().isLastKeyIndex(value);
            } else {
                return ArrayUtil.isLast(getStyle().getCodeSet(), 0, value);
            }
        }
        return false;
    }

    //Returns the last key of the enumeration.
    private String getLastEnumeratedKeyValue() {
        // Uses the code set entry when it exists and the style's code set otherwise. It returns
        // null when the style has no code set.
        if (usingEnumeration()) {
            if (getCodeSetEntry().exist()) {
                return getCodeSetEntry().getLastKey();
            } else {
                return (String) ArrayUtil.getLast(getStyle().getCodeSet());
            }
        }
        return null;
    }
}
