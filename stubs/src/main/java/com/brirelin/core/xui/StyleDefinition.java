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

    public boolean allowDirectPageJumpNavigation() { return b("allowDirectPageJumpNavigation", true); }
    public boolean allowEmptyChoice() { return b("allowEmptyChoice", false); }
    public boolean allowEmptyEnumChoice() { return b("allowEmptyEnumChoice", true); }
    public boolean allowEmptyOverwriteDefault() { return b("allowEmptyOverwriteDefault", false); }
    public boolean allowFreetextChoice() { return b("allowFreetextChoice", false); }
    /** The XUI has no enumeration configurations: none for any text. */
    public static EnumerationBehaviourConfiguration buildEnumerationBehaviourConfiguration(String configurationString) { return null; }
    public static List<EnumerationDataConfiguration> buildEnumerationDataConfigurations(String configurationString) { return null; }
    public boolean canApplySize() { return b("canApplySize", true); }
    /** Visible at run time; with parent checking on, the parents must be visible too. */
    public boolean checkVisible() {
        if (!isVisibleAtRuntime()) return false;
        return !_checkingParentVisibility || _type.getParent() == null || _type.getParent().getStyle().checkVisible();
    }
    public boolean displayCodesetID() { return b("displayCodesetID", false); }
    public boolean doesAllowDeselection(boolean isNoneButton) { return b("allowDeselection", false); }
    public boolean forcePDFPageBreak() { return isPDFPageBreakAfter() || isPDFPageBreakBefore(); }
    public String getActAs() { return s("actAs", null); }
    public java.awt.Color getBackgroundColor() { return _background != null ? _background : color("backgroundColor"); }
    public String getCSSLabelStyle() { return s("cssLabelStyle", null); }
    public String getCSSStyle() { return s("cssStyle", null); }
    public float getCaptionIndentValue() { return f("captionIndent", 0); }
    public String getCaptionTitleLabel() { return s("caption", getLabelText()); }
    public String getCaptionTitleToolTip() { return s("captionToolTip", null); }
    /** Groups and lists get a border caption by default, simple types none. */
    public String getCaptionType() { return s("captionType", _type.isSimple() ? null : "border"); }
    public String getCaptionVisibility() { return s("captionVisibility", null); }
    public String getChoiceDefaultSelection() { return s("choiceDefaultSelection", null); }
    public String getChoiceLabel() { return s("choiceLabel", getLabelText()); }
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
    public String getCodeSetFiltering() { return s("codeSetFiltering", null); }
    public String getCodeSetLocation() { return s("codeSetLocation", null); }
    public String getCodeSetName() { return s("codeSet", null); }
    /** The index of the option with the value, or -1. */
    public int getCodesetEntryIdx(String value) {
        String[][] codeSet = getCodeSet();
        for (int i = 0; codeSet != null && i < codeSet.length; i++) {
            if (codeSet[i][0].equals(value)) return i;
        }
        return -1;
    }
    /** Widths below 1 are fractions of the line, -1 leaves the width open. */
    public float getComponentColumnWidth() { return f("componentColumnWidth", _type.isSimple() ? 0.7f : -1); }
    /** -1 is the full width. */
    public float getComponentSize() { return f("componentSize", -1); }
    public String getDeletionConfirmationMessageText() { return s("deletionConfirmationMessage", null); }
    public String getDisplayValue() { return s("displayValue", null); }
    public String getFalseNLS() { return s("falseLabel", "no"); }
    public FixedColumnInfo getFixedColumnLayoutDefinition() { return new FixedColumnInfo(_props); }
    public java.awt.Color getForegroundColor() { return _foreground != null ? _foreground : color("foregroundColor"); }
    public String getHTMLLayoutHolderTag() { return s("htmlLayoutHolderTag", "div"); }
    public String getHeaderImageURL() { return s("headerImage", null); }
    public String getHelpText() { return s("helpText", null); }
    public String getHelpURL() { return s("helpURL", null); }
    public String getKeyRefSelectionLineInfoFE() { return s("keyRefSelectionFormula", null); }
    public String getLabelChoiceText() { return s("labelChoice", getLabelText()); }
    public float getLabelColumnWidth() { return f("labelColumnWidth", _type.isSimple() ? 0.3f : -1); }
    /** The label; by default the element name. */
    public String getLabelText() { return s("label", _type.getName()); }
    public String getLabelToolTip() { return s("labelToolTip", null); }
    /** The pages of a paging layout; the XUI has no page layouts. */
    public List<LayoutInfo> getLayoutInfos() { return new ArrayList<LayoutInfo>(); }
    public String getLeafEnumerationStringConfiguration() { return null; }
    public String getLeafLabelHRef() { return s("labelHRef", null); }
    public String getLeafMask() { return s("mask", null); }
    public String getListAddLabel() { return s("listAddLabel", "new"); }
    public String getListCopyLabel() { return s("listCopyLabel", "copy"); }
    public String getListDeleteLabel() { return s("listDeleteLabel", "delete"); }
    /** The list settings: for a list its table info, for other types settings of their own. */
    public ListInfo getListInfo() {
        if (_listInfo == null) {
            _listInfo = _type.isList() ? new TableInfo((ListType) _type, _props, _entry) : new ListInfo(_props);
        }
        return _listInfo;
    }
    public String getListPrintMode() { return s("listPrintMode", null); }
    /** The entry's maxLength, else the schema's maxLength facet, else the global maximum. */
    public int getMaxTextLength() {
        if (_props.containsKey("maxLength")) return Integer.parseInt(_props.get("maxLength"));
        if (_type.getSchemaElement() != null && _type.getSchemaElement().getSchemaType() instanceof SchemaSimpleType) {
            long max = ((SchemaSimpleType) _type.getSchemaElement().getSchemaType()).getMaxLength();
            if (max >= 0) return (int) max;
        }
        return isComponentMulti() ? _global.getComponentMaxLengthStringMultiLine() : _global.getComponentMaxLengthString();
    }
    public int getMultiLineColSize() { return i("multiLineCols", 0); }
    public int getMultiLineNumberComponent() { return i("multiLineRows", 4); }
    public String getNLS(String key, Object values, Object defaultValue) { return s(key, null); }
    public String getPageTitle(Type type, int pageIndex) { return getCaptionTitleLabel() + " " + (pageIndex + 1); }
    public ListInfo getPagingListInfo() { return getListInfo(); }
    public String getPagingTitleFormula() { return s("pagingTitleFormula", null); }
    public PluginBean getPluginBean() { return _entry != null ? _entry.plugin : null; }
    public String getPrintable() { return s("printable", null); }
    public String getPrintingFormula() { return s("printingFormula", null); }
    public String getPrintingLabel() { return s("printingLabel", getCaptionTitleLabel()); }
    public int getSelectedTabIdx() { return i("selectedTabIdx", -1); }
    /** The height of a list table showing at most ten rows of the given height, plus the header and the rows' borders. */
    public static int getTableHeight(Type type, int rowHeight) { return (Math.min(type.getDirectChildrenSize(), 10) + 2) * rowHeight; }
    public TableInfo getTableInfo() { return _type.isList() ? (TableInfo) getListInfo() : null; }
    public TableInfo getTableInfoPDF() { return null; }
    public String getTableLayoutEvenStyle() { return s("tableLayoutEvenStyle", null); }
    /** The grid layout of the type; the XUI has no grid layouts. */
    public LayoutInfo getTableLayoutManager() { return null; }
    public String getTableLayoutOddStyle() { return s("tableLayoutOddStyle", null); }
    public String[] getTableLayoutStyle() {
        String style = s("tableLayoutStyle", null);
        return style != null ? style.split(" ") : new String[0];
    }
    public String getTimeFormat() { return s("timeFormat", null); }
    public String getTimeInputMask() { return _global.getTimeInputMask(s("timeFormat", "HH:mm:ss")); }
    public int getTotalNumberOfPages() { return getLayoutInfos().size(); }
    public String getTreeEntryToolTip() { return s("treeToolTip", null); }
    public String getTreeIcon() { return s("treeIcon", null); }
    public String getTreeLabelText() { return s("treeLabel", getCaptionTitleLabel()); }
    public String getTreeLink() { return s("treeLink", null); }
    public String getTrueNLS() { return s("trueLabel", "yes"); }
    public List<ActionDefinition> getUserListActions() { return null; }
    public ChoiceName[] getVisibleChoiceNames() { return getChoiceNames(); }
    public boolean hasCaption() { return b("showCaption", !_type.isSimple()); }
    public boolean hasHeader() { return b("header", false); }
    public boolean hasKeyRefSelectionLineInfoFE() { return getKeyRefSelectionLineInfoFE() != null; }
    public boolean hidePageNavigation() { return b("hidePageNavigation", false); }
    public boolean isAllowingCopyPaste() { return b("allowingCopyPaste", false); }
    public boolean isApplicationRequired() { return b("applicationRequired", false); }
    public boolean isBoolean3StateButton() { return b("boolean3StateButton", false); }
    public boolean isBooleanOrientationHorizontal() { return b("booleanOrientationHorizontal", true); }
    public boolean isBooleanViewCheckBox() { return "checkBox".equals(s("booleanView", "checkBox")); }
    public boolean isBooleanViewRadioButton() { return "radioButton".equals(s("booleanView", "checkBox")); }
    public boolean isBooleanViewRadioButtonUnselected() { return b("booleanViewRadioButtonUnselected", false); }
    public boolean isCaptionCollapsible() { return b("captionCollapsible", true); }
    public boolean isCaptionOccurrenceNever() { return "never".equals(getCaptionVisibility()); }
    public boolean isCaptionTypeBorder() { return "border".equals(getCaptionType()); }
    public boolean isChildrenSerialView() { return b("childrenSerialView", false); }
    public boolean isChoiceAsAdvancedComboBox() { return "advancedComboBox".equals(s("choiceView", "radioButton")); }
    public boolean isChoiceAsComboBox() { return "comboBox".equals(s("choiceView", "radioButton")); }
    public boolean isChoiceAsRadioButton() { return "radioButton".equals(s("choiceView", "radioButton")); }
    public boolean isChoiceAvailable() { return b("choiceAvailable", true); }
    /** null while nothing set it. */
    public Boolean isChoiceEnabled() { return _props.containsKey("choiceEnabled") ? Boolean.valueOf(b("choiceEnabled", true)) : null; }
    public boolean isChoiceOrientationHorizontal() { return b("choiceOrientationHorizontal", true); }
    public boolean isComponentMulti() { return b("componentMulti", false); }
    public boolean isDialogMode() { return b("dialogMode", false); }
    public boolean isEditable() { return b("editable", true) && _global.isEditable(); }
    public boolean isEditableAtRuntime() { return isEditable() && !isReadOnly(); }
    public boolean isEditableComboBoxEnabled() { return b("editableComboBox", false); }
    public boolean isEditorComponentRenderable() { return b("editorComponentRenderable", true); }
    public boolean isEditorComponentVisible() { return b("editorComponentVisible", true); }
    public boolean isEnabled() { return b("enabled", true); }
    /** A simple type with options. */
    public boolean isEnumeration() { return _type.isSimple() && getCodeSet() != null; }
    public boolean isEnumerationAsAdvancedComboBox() { return "advancedComboBox".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationAsComboBoxSearch() { return "comboBoxSearch".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBox() { return "listBox".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBoxMultipleSelect() { return "listBoxMultipleSelect".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationAsListBoxMultipleSelectTextBox() { return "listBoxMultipleSelectTextBox".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationAsRadioButton() { return "radioButton".equals(s("enumerationView", "comboBox")); }
    public boolean isEnumerationOrientationHorizontal() { return b("enumerationOrientationHorizontal", false); }
    public boolean isEnumerationWithDynamicFreeText() { return b("enumerationWithDynamicFreeText", false); }
    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() { return b("enumerationWithDynamicFreeTextAndEmptyOption", false); }
    public boolean isExcludedFromChildrenView() { return b("excludedFromChildrenView", false); }
    public boolean isFixedColumnLayout() { return b("fixedColumnLayout", false); }
    public boolean isInitiallyCollapsed() { return b("initiallyCollapsed", false); }
    public boolean isLabelVisible() { return b("labelVisible", true); }
    public boolean isLazyBuild() { return b("lazyBuild", false); }
    public boolean isLeafComponentHRef() { return b("componentHRef", false); }
    public boolean isListPrintModeSerial() { return "serial".equals(getListPrintMode()); }
    public boolean isListPrintModeTable() { return getListPrintMode() == null || "table".equals(getListPrintMode()); }
    public boolean isListPrintModeTableAndSerial() { return "tableAndSerial".equals(getListPrintMode()); }
    public boolean isListTableVisible() { return b("listTableVisible", true); }
    public boolean isMixedTableLayoutMode() { return b("mixedTableLayoutMode", false); }
    public boolean isPDFPageBreakAfter() { return b("pdfPageBreakAfter", false); }
    public boolean isPDFPageBreakBefore() { return b("pdfPageBreakBefore", false); }
    /** Paging needs pages, and the XUI has no page layouts. */
    public boolean isPagingLayout() { return b("pagingLayout", false) && !getLayoutInfos().isEmpty(); }
    public boolean isPagingTitleFormulaStatic() { return b("pagingTitleFormulaStatic", false); }
    public boolean isPanelMode() { return b("panelMode", false); }
    public boolean isParentViewHolder() { return b("parentViewHolder", false); }
    public boolean isReadOnly() { return b("readOnly", false) || !_global.isEditable(); }
    public boolean isRepresentedAsTab() { return b("tab", false); }
    /** Groups and lists are nodes of the tree by default. */
    public boolean isRepresentedAsTreeNode() { return b("treeNode", !_type.isSimple()); }
    public boolean isRunningInDialog() { return b("runningInDialog", false); }
    /** True if the visualizer's type, or one of its parents, edits in a dialog. */
    public static boolean isRunningInDialog(Visualizer visualizer) {
        for (Type t = visualizer.getModel(); t != null; t = t.getParent()) {
            if (t.getStyle().isDialogMode()) return true;
        }
        return false;
    }
    public boolean isSelectionOnly() { return b("selectionOnly", false); }
    public boolean isSelfViewHolder() { return b("selfViewHolder", false); }
    public boolean isShowErrors() { return b("showErrors", true); }
    public boolean isShowErrors(Type type) { return isShowErrors(); }
    public boolean isTabHolder() { return b("tabHolder", false); }
    public boolean isTableLayout() { return getTableLayoutManager() != null; }
    public boolean isUseTableLayoutZebra() { return b("tableLayoutZebra", false); }
    public boolean isUsingCodeSet() { return getCodeSetName() != null; }
    public boolean isUsingPagingList() { return "paging".equals(s("listView", null)); }
    public boolean isUsingPlugIn() { return getPluginBean() != null; }
    public boolean isUsingRestrictivePaging() { return b("restrictivePaging", false); }
    public boolean isUsingSerialList() { return "serial".equals(s("listView", null)); }
    public boolean isUsingTab() { return isTabHolder(); }
    public boolean isUsingTabList() { return "tab".equals(s("listView", null)); }
    /** Lists show as tables unless the entry picks another list view. */
    public boolean isUsingTableList() { return _type.isList() && "table".equals(s("listView", "table")); }
    public boolean isUsingWizardPaging() { return b("wizardPaging", false); }
    public boolean isVisible() { return b("visible", true); }
    public boolean isVisibleAtRuntime() { return b("visibleAtRuntime", isVisible()); }
    public boolean mergeLabelAndHelp() { return b("mergeLabelAndHelp", false); }
    public Boolean printChoiceAsHeader() { return _props.containsKey("printChoiceAsHeader") ? Boolean.valueOf(b("printChoiceAsHeader", false)) : null; }
    public boolean renderAsRadioView() { return "radioButton".equals(s("booleanView", "checkBox")); }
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
    public boolean showAsLabel() { return b("showAsLabel", false); }
    public boolean useShortPageJumpNavigation() { return b("shortPageJumpNavigation", false); }

    private void put(String key, String value) {
        if (value == null) _props.remove(key);
        else _props.put(key, value);
    }

    private String s(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }

    private boolean b(String key, boolean def) {
        String v = _props.get(key);
        return v != null ? Boolean.parseBoolean(v) : def;
    }

    private int i(String key, int def) {
        String v = _props.get(key);
        return v != null ? Integer.parseInt(v) : def;
    }

    private float f(String key, float def) {
        String v = _props.get(key);
        return v != null ? Float.parseFloat(v) : def;
    }

    private java.awt.Color color(String key) {
        String v = _props.get(key);
        return v != null ? java.awt.Color.decode(v) : null;
    }
}
