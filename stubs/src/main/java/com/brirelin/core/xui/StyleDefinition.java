// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.schema.SchemaSimpleType;
import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.ListType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.Visualizer;
import java.util.*;

/**
 * The style of one type. Every getter reads the entry attribute named after it (isComponentMulti
 * reads "componentMulti", getHelpText "helpText", the label is "label") and falls back to a default
 * that renders the plain form. The setters change this type's style only.
 */
public class StyleDefinition {
    private final GlobalDefinition _global;
    private final Type _type;
    private final GlobalDefinition.Entry _entry;
    /** The entry's attributes, then what the setters put. */
    private final Map<String, String> _props = new HashMap<String, String>();
    private java.awt.Color _background;
    private java.awt.Color _foreground;
    private boolean _checkingParentVisibility;
    private ListInfo _listInfo;

    StyleDefinition(GlobalDefinition global, Type type, GlobalDefinition.Entry entry) {
        _global = global;
        _type = type;
        _entry = entry;
        if (entry != null) {
            _props.putAll(entry.attributes);
        }
    }

    public boolean allowDirectPageJumpNavigation() { return bool("allowDirectPageJumpNavigation", true); }
    public boolean allowEmptyChoice() { return bool("allowEmptyChoice", false); }
    public boolean allowEmptyEnumChoice() { return bool("allowEmptyEnumChoice", true); }
    public boolean allowEmptyOverwriteDefault() { return bool("allowEmptyOverwriteDefault", false); }
    public boolean allowFreetextChoice() { return bool("allowFreetextChoice", false); }
    /** The XUI has no enumeration configurations: none for any text. */
    public static EnumerationBehaviourConfiguration buildEnumerationBehaviourConfiguration(String configurationString) { return null; }
    public static List<EnumerationDataConfiguration> buildEnumerationDataConfigurations(String configurationString) { return null; }
    public boolean canApplySize() { return bool("canApplySize", true); }
    /** Visible at run time; with parent checking on, the parents must be visible too. */
    public boolean checkVisible() {
        if (!isVisibleAtRuntime()) return false;
        return !_checkingParentVisibility || _type.getParent() == null || _type.getParent().getStyle().checkVisible();
    }
    public boolean displayCodesetID() { return bool("displayCodesetID", false); }
    public boolean doesAllowDeselection(boolean isNoneButton) { return bool("allowDeselection", false); }
    public boolean forcePDFPageBreak() { return isPDFPageBreakAfter() || isPDFPageBreakBefore(); }
    public String getActAs() { return get("actAs", null); }
    public java.awt.Color getBackgroundColor() { return _background != null ? _background : color("backgroundColor"); }
    public String getCSSLabelStyle() { return get("cssLabelStyle", null); }
    public String getCSSStyle() { return get("cssStyle", null); }
    public float getCaptionIndentValue() { return getFloat("captionIndent", 0); }
    public String getCaptionTitleLabel() { return get("caption", getLabelText()); }
    public String getCaptionTitleToolTip() { return get("captionToolTip", null); }
    /** Groups and lists get a border caption by default, simple types none. */
    public String getCaptionType() { return get("captionType", _type.isSimple() ? null : "border"); }
    public String getCaptionVisibility() { return get("captionVisibility", null); }
    public String getChoiceDefaultSelection() { return get("choiceDefaultSelection", null); }
    public String getChoiceLabel() { return get("choiceLabel", getLabelText()); }
    public ChoiceName[] getChoiceNames() { return _type instanceof CompositeType ? ChoiceName.get((CompositeType) _type) : null; }
    /**
     * The options {value, label}: those of the entry, else the schema enumeration, led by the empty
     * option {"", ""} when an empty choice is allowed; null if there are none.
     */
    public String[][] getCodeSet() {
        List<String[]> codeSet = new ArrayList<String[]>();
        if (_entry != null && !_entry.options.isEmpty()) {
            codeSet.addAll(_entry.options);
        } else if (_type.isSimple() && _type.getSchemaElement() != null
                && _type.getSchemaElement().getSchemaType() instanceof SchemaSimpleType) {
            for (String value : ((SchemaSimpleType) _type.getSchemaElement().getSchemaType()).getEnumeration()) {
                codeSet.add(new String[] {value, value});
            }
        }
        if (codeSet.isEmpty()) return null;
        if (allowEmptyEnumChoice()) codeSet.add(0, new String[] {"", ""});
        return codeSet.toArray(new String[0][]);
    }
    public String getCodeSetFiltering() { return get("codeSetFiltering", null); }
    public String getCodeSetLocation() { return get("codeSetLocation", null); }
    public String getCodeSetName() { return get("codeSet", null); }
    /** The index of the option with the value, or -1. */
    public int getCodesetEntryIdx(String value) {
        String[][] codeSet = getCodeSet();
        for (int i = 0; codeSet != null && i < codeSet.length; i++) {
            if (codeSet[i][0].equals(value)) return i;
        }
        return -1;
    }
    /** Widths below 1 are fractions of the line, -1 leaves the width open. */
    public float getComponentColumnWidth() { return getFloat("componentColumnWidth", _type.isSimple() ? 0.7f : -1); }
    /** -1 is the full width. */
    public float getComponentSize() { return getFloat("componentSize", -1); }
    public String getDeletionConfirmationMessageText() { return get("deletionConfirmationMessage", null); }
    public String getDisplayValue() { return get("displayValue", null); }
    public String getFalseNLS() { return get("falseLabel", "no"); }
    public FixedColumnInfo getFixedColumnLayoutDefinition() { return new FixedColumnInfo(_props); }
    public java.awt.Color getForegroundColor() { return _foreground != null ? _foreground : color("foregroundColor"); }
    public String getHTMLLayoutHolderTag() { return get("htmlLayoutHolderTag", "div"); }
    public String getHeaderImageURL() { return get("headerImage", null); }
    public String getHelpText() { return get("helpText", null); }
    public String getHelpURL() { return get("helpURL", null); }
    public String getKeyRefSelectionLineInfoFE() { return get("keyRefSelectionFormula", null); }
    public String getLabelChoiceText() { return get("labelChoice", getLabelText()); }
    public float getLabelColumnWidth() { return getFloat("labelColumnWidth", _type.isSimple() ? 0.3f : -1); }
    /** The label; by default the element name. */
    public String getLabelText() { return get("label", _type.getName()); }
    public String getLabelToolTip() { return get("labelToolTip", null); }
    /** The pages of a paging layout; the XUI has no page layouts. */
    public List<LayoutInfo> getLayoutInfos() { return new ArrayList<LayoutInfo>(); }
    public String getLeafEnumerationStringConfiguration() { return null; }
    public String getLeafLabelHRef() { return get("labelHRef", null); }
    public String getLeafMask() { return get("mask", null); }
    public String getListAddLabel() { return get("listAddLabel", "new"); }
    public String getListCopyLabel() { return get("listCopyLabel", "copy"); }
    public String getListDeleteLabel() { return get("listDeleteLabel", "delete"); }
    /** The list settings: for a list its table info, for other types settings of their own. */
    public ListInfo getListInfo() {
        if (_listInfo == null) {
            _listInfo = _type.isList() ? new TableInfo((ListType) _type, _props, _entry) : new ListInfo(_props);
        }
        return _listInfo;
    }
    public String getListPrintMode() { return get("listPrintMode", null); }
    /** The entry's maxLength, else the schema's maxLength facet, else the global maximum. */
    public int getMaxTextLength() {
        if (_props.containsKey("maxLength")) return Integer.parseInt(_props.get("maxLength"));
        if (_type.getSchemaElement() != null && _type.getSchemaElement().getSchemaType() instanceof SchemaSimpleType) {
            long max = ((SchemaSimpleType) _type.getSchemaElement().getSchemaType()).getMaxLength();
            if (max >= 0) return (int) max;
        }
        return isComponentMulti() ? _global.getComponentMaxLengthStringMultiLine() : _global.getComponentMaxLengthString();
    }
    public int getMultiLineColSize() { return getInt("multiLineCols", 0); }
    public int getMultiLineNumberComponent() { return getInt("multiLineRows", 4); }
    public String getNLS(String key, Object values, Object defaultValue) { return get(key, null); }
    public String getPageTitle(Type type, int pageIndex) { return getCaptionTitleLabel() + " " + (pageIndex + 1); }
    public ListInfo getPagingListInfo() { return getListInfo(); }
    public String getPagingTitleFormula() { return get("pagingTitleFormula", null); }
    public PluginBean getPluginBean() { return _entry != null ? _entry.plugin : null; }
    public String getPrintable() { return get("printable", null); }
    public String getPrintingFormula() { return get("printingFormula", null); }
    public String getPrintingLabel() { return get("printingLabel", getCaptionTitleLabel()); }
    public int getSelectedTabIdx() { return getInt("selectedTabIdx", -1); }
    /** The height of a list table showing at most ten rows of the given height, plus the header and the rows' borders. */
    public static int getTableHeight(Type type, int rowHeight) { return (Math.min(type.getDirectChildrenSize(), 10) + 2) * rowHeight; }
    public TableInfo getTableInfo() { return _type.isList() ? (TableInfo) getListInfo() : null; }
    public TableInfo getTableInfoPDF() { return null; }
    public String getTableLayoutEvenStyle() { return get("tableLayoutEvenStyle", null); }
    /** The grid layout of the type; the XUI has no grid layouts. */
    public LayoutInfo getTableLayoutManager() { return null; }
    public String getTableLayoutOddStyle() { return get("tableLayoutOddStyle", null); }
    public String[] getTableLayoutStyle() {
        String style = get("tableLayoutStyle", null);
        return style != null ? style.split(" ") : new String[0];
    }
    public String getTimeFormat() { return get("timeFormat", null); }
    public String getTimeInputMask() { return _global.getTimeInputMask(get("timeFormat", "HH:mm:ss")); }
    public int getTotalNumberOfPages() { return getLayoutInfos().size(); }
    public String getTreeEntryToolTip() { return get("treeToolTip", null); }
    public String getTreeIcon() { return get("treeIcon", null); }
    public String getTreeLabelText() { return get("treeLabel", getCaptionTitleLabel()); }
    public String getTreeLink() { return get("treeLink", null); }
    public String getTrueNLS() { return get("trueLabel", "yes"); }
    public List<ActionDefinition> getUserListActions() { return null; }
    public ChoiceName[] getVisibleChoiceNames() { return getChoiceNames(); }
    public boolean hasCaption() { return bool("showCaption", !_type.isSimple()); }
    public boolean hasHeader() { return bool("header", false); }
    public boolean hasKeyRefSelectionLineInfoFE() { return getKeyRefSelectionLineInfoFE() != null; }
    public boolean hidePageNavigation() { return bool("hidePageNavigation", false); }
    public boolean isAllowingCopyPaste() { return bool("allowingCopyPaste", false); }
    public boolean isApplicationRequired() { return bool("applicationRequired", false); }
    public boolean isBoolean3StateButton() { return bool("boolean3StateButton", false); }
    public boolean isBooleanOrientationHorizontal() { return bool("booleanOrientationHorizontal", true); }
    public boolean isBooleanViewCheckBox() { return "checkBox".equals(get("booleanView", "checkBox")); }
    public boolean isBooleanViewRadioButton() { return "radioButton".equals(get("booleanView", "checkBox")); }
    public boolean isBooleanViewRadioButtonUnselected() { return bool("booleanViewRadioButtonUnselected", false); }
    public boolean isCaptionCollapsible() { return bool("captionCollapsible", true); }
    public boolean isCaptionOccurrenceNever() { return "never".equals(getCaptionVisibility()); }
    public boolean isCaptionTypeBorder() { return "border".equals(getCaptionType()); }
    public boolean isChildrenSerialView() { return bool("childrenSerialView", false); }
    public boolean isChoiceAsAdvancedComboBox() { return "advancedComboBox".equals(get("choiceView", "radioButton")); }
    public boolean isChoiceAsComboBox() { return "comboBox".equals(get("choiceView", "radioButton")); }
    public boolean isChoiceAsRadioButton() { return "radioButton".equals(get("choiceView", "radioButton")); }
    public boolean isChoiceAvailable() { return bool("choiceAvailable", true); }
    /** null while nothing set it. */
    public Boolean isChoiceEnabled() { return _props.containsKey("choiceEnabled") ? Boolean.valueOf(bool("choiceEnabled", true)) : null; }
    public boolean isChoiceOrientationHorizontal() { return bool("choiceOrientationHorizontal", true); }
    public boolean isComponentMulti() { return bool("componentMulti", false); }
    public boolean isDialogMode() { return bool("dialogMode", false); }
    public boolean isEditable() { return bool("editable", true) && _global.isEditable(); }
    public boolean isEditableAtRuntime() { return isEditable() && !isReadOnly(); }
    public boolean isEditableComboBoxEnabled() { return bool("editableComboBox", false); }
    public boolean isEditorComponentRenderable() { return bool("editorComponentRenderable", true); }
    public boolean isEditorComponentVisible() { return bool("editorComponentVisible", true); }
    public boolean isEnabled() { return bool("enabled", true); }
    /** A simple type with options. */
    public boolean isEnumeration() { return _type.isSimple() && getCodeSet() != null; }
    public boolean isEnumerationAsAdvancedComboBox() { return "advancedComboBox".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationAsComboBoxSearch() { return "comboBoxSearch".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBox() { return "listBox".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBoxMultipleSelect() { return "listBoxMultipleSelect".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBoxMultipleSelectTextBox() { return "listBoxMultipleSelectTextBox".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationAsRadioButton() { return "radioButton".equals(get("enumerationView", "comboBox")); }
    public boolean isEnumerationOrientationHorizontal() { return bool("enumerationOrientationHorizontal", false); }
    public boolean isEnumerationWithDynamicFreeText() { return bool("enumerationWithDynamicFreeText", false); }
    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() { return bool("enumerationWithDynamicFreeTextAndEmptyOption", false); }
    public boolean isExcludedFromChildrenView() { return bool("excludedFromChildrenView", false); }
    public boolean isFixedColumnLayout() { return bool("fixedColumnLayout", false); }
    public boolean isInitiallyCollapsed() { return bool("initiallyCollapsed", false); }
    public boolean isLabelVisible() { return bool("labelVisible", true); }
    public boolean isLazyBuild() { return bool("lazyBuild", false); }
    public boolean isLeafComponentHRef() { return bool("componentHRef", false); }
    public boolean isListPrintModeSerial() { return "serial".equals(getListPrintMode()); }
    public boolean isListPrintModeTable() { return getListPrintMode() == null || "table".equals(getListPrintMode()); }
    public boolean isListPrintModeTableAndSerial() { return "tableAndSerial".equals(getListPrintMode()); }
    public boolean isListTableVisible() { return bool("listTableVisible", true); }
    public boolean isMixedTableLayoutMode() { return bool("mixedTableLayoutMode", false); }
    public boolean isPDFPageBreakAfter() { return bool("pdfPageBreakAfter", false); }
    public boolean isPDFPageBreakBefore() { return bool("pdfPageBreakBefore", false); }
    /** Paging needs pages, and the XUI has no page layouts. */
    public boolean isPagingLayout() { return bool("pagingLayout", false) && !getLayoutInfos().isEmpty(); }
    public boolean isPagingTitleFormulaStatic() { return bool("pagingTitleFormulaStatic", false); }
    public boolean isPanelMode() { return bool("panelMode", false); }
    public boolean isParentViewHolder() { return bool("parentViewHolder", false); }
    public boolean isReadOnly() { return bool("readOnly", false) || !_global.isEditable(); }
    public boolean isRepresentedAsTab() { return bool("tab", false); }
    /** Groups and lists are nodes of the tree by default. */
    public boolean isRepresentedAsTreeNode() { return bool("treeNode", !_type.isSimple()); }
    public boolean isRunningInDialog() { return bool("runningInDialog", false); }
    /** True if the visualizer's type, or one of its parents, edits in a dialog. */
    public static boolean isRunningInDialog(Visualizer visualizer) {
        for (Type t = visualizer.getModel(); t != null; t = t.getParent()) {
            if (t.getStyle().isDialogMode()) return true;
        }
        return false;
    }
    public boolean isSelectionOnly() { return bool("selectionOnly", false); }
    public boolean isSelfViewHolder() { return bool("selfViewHolder", false); }
    public boolean isShowErrors() { return bool("showErrors", true); }
    public boolean isShowErrors(Type type) { return isShowErrors(); }
    public boolean isTabHolder() { return bool("tabHolder", false); }
    public boolean isTableLayout() { return getTableLayoutManager() != null; }
    public boolean isUseTableLayoutZebra() { return bool("tableLayoutZebra", false); }
    public boolean isUsingCodeSet() { return getCodeSetName() != null; }
    public boolean isUsingPagingList() { return "paging".equals(get("listView", null)); }
    public boolean isUsingPlugIn() { return getPluginBean() != null; }
    public boolean isUsingRestrictivePaging() { return bool("restrictivePaging", false); }
    public boolean isUsingSerialList() { return "serial".equals(get("listView", null)); }
    public boolean isUsingTab() { return isTabHolder(); }
    public boolean isUsingTabList() { return "tab".equals(get("listView", null)); }
    /** Lists show as tables unless the entry picks another list view. */
    public boolean isUsingTableList() { return _type.isList() && "table".equals(get("listView", "table")); }
    public boolean isUsingWizardPaging() { return bool("wizardPaging", false); }
    public boolean isVisible() { return bool("visible", true); }
    public boolean isVisibleAtRuntime() { return bool("visibleAtRuntime", isVisible()); }
    public boolean mergeLabelAndHelp() { return bool("mergeLabelAndHelp", false); }
    public Boolean printChoiceAsHeader() { return _props.containsKey("printChoiceAsHeader") ? Boolean.valueOf(bool("printChoiceAsHeader", false)) : null; }
    public boolean renderAsRadioView() { return "radioButton".equals(get("booleanView", "checkBox")); }
    public void setBackgroundColor(java.awt.Color backgroundColor) { _background = backgroundColor; }
    public void setCSSStyle(String cssStyle) { put("cssStyle", cssStyle); }
    public void setCanApplySize(boolean canApplySize) { put("canApplySize", String.valueOf(canApplySize)); }
    public void setCheckingParentVisibility(boolean checkingParentVisibility) { _checkingParentVisibility = checkingParentVisibility; }
    public void setChoiceEnabled(boolean choiceEnabled) { put("choiceEnabled", String.valueOf(choiceEnabled)); }
    public void setComponentSize(Float componentSize) { put("componentSize", componentSize != null ? componentSize.toString() : null); }
    public void setEnabled(boolean enabled) { put("enabled", String.valueOf(enabled)); }
    public void setForegroundColor(java.awt.Color foregroundColor) { _foreground = foregroundColor; }
    public void setHTMLLayoutHolderTag(String htmlLayoutHolderTag) { put("htmlLayoutHolderTag", htmlLayoutHolderTag); }
    public void setInitiallyCollapsed(boolean initiallyCollapsed) { put("initiallyCollapsed", String.valueOf(initiallyCollapsed)); }
    public void setLabelCompositeColumnWidth(int labelCompositeColumnWidth) { put("labelCompositeColumnWidth", String.valueOf(labelCompositeColumnWidth)); }
    public void setListLabelVisible(boolean listLabelVisible) { put("listLabelVisible", String.valueOf(listLabelVisible)); }
    public void setPDFCaptionFontSize(int pdfCaptionFontSize) { put("pdfCaptionFontSize", String.valueOf(pdfCaptionFontSize)); }
    public void setPDFComponentFontSize(int pdfComponentFontSize) { put("pdfComponentFontSize", String.valueOf(pdfComponentFontSize)); }
    public void setPDFLabelFontSize(int pdfLabelFontSize) { put("pdfLabelFontSize", String.valueOf(pdfLabelFontSize)); }
    public void setSelectedTabIdx(int selectedTabIdx) { put("selectedTabIdx", String.valueOf(selectedTabIdx)); }
    /** Nothing reads the tab type; the index set beside it is what counts. */
    public void setSelectedTabType(Type selectedTabType) { }
    public void setSerializableAsCDATA(boolean serializableAsCDATA) { put("serializableAsCDATA", String.valueOf(serializableAsCDATA)); }
    public void setTableLayoutEvenStyle(String tableLayoutEvenStyle) { put("tableLayoutEvenStyle", tableLayoutEvenStyle); }
    public void setTableLayoutOddStyle(String tableLayoutOddStyle) { put("tableLayoutOddStyle", tableLayoutOddStyle); }
    public void setTableLayoutStyle(String tableLayoutStyle) { put("tableLayoutStyle", tableLayoutStyle); }
    public void setVisibleAtRuntime(boolean visibleAtRuntime) { put("visibleAtRuntime", String.valueOf(visibleAtRuntime)); }
    public boolean showAsLabel() { return bool("showAsLabel", false); }
    public boolean useShortPageJumpNavigation() { return bool("shortPageJumpNavigation", false); }

    private void put(String key, String value) {
        if (value == null) _props.remove(key);
        else _props.put(key, value);
    }

    private String get(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }

    private boolean bool(String key, boolean def) {
        String v = _props.get(key);
        return v != null ? Boolean.parseBoolean(v) : def;
    }

    private int getInt(String key, int def) {
        String v = _props.get(key);
        return v != null ? Integer.parseInt(v) : def;
    }

    private float getFloat(String key, float def) {
        String v = _props.get(key);
        return v != null ? Float.parseFloat(v) : def;
    }

    private java.awt.Color color(String key) {
        String v = _props.get(key);
        return v != null ? java.awt.Color.decode(v) : null;
    }
}
