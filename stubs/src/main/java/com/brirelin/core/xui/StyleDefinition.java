// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.rule.ActionDefinition;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.ChoiceName;
import com.brirelin.core.ui.Visualizer;
import java.util.*;

public class StyleDefinition {
    public boolean allowDirectPageJumpNavigation() { return false; }
    public boolean allowEmptyChoice() { return false; }
    public boolean allowEmptyEnumChoice() { return false; }
    public boolean allowEmptyOverwriteDefault() { return false; }
    public boolean allowFreetextChoice() { return false; }
    public static EnumerationBehaviourConfiguration buildEnumerationBehaviourConfiguration(String p0) { return null; }
    public static List<EnumerationDataConfiguration> buildEnumerationDataConfigurations(String p0) { return null; }
    public boolean canApplySize() { return false; }
    public boolean checkVisible() { return false; }
    public boolean displayCodesetID() { return false; }
    public boolean doesAllowDeselection(boolean p0) { return false; }
    public boolean forcePDFPageBreak() { return false; }
    public String getActAs() { return null; }
    public java.awt.Color getBackgroundColor() { return null; }
    public String getCSSLabelStyle() { return null; }
    public String getCSSStyle() { return null; }
    public float getCaptionIndentValue() { return 0; }
    public String getCaptionTitleLabel() { return null; }
    public String getCaptionTitleToolTip() { return null; }
    public String getCaptionType() { return null; }
    public String getCaptionVisibility() { return null; }
    public String getChoiceDefaultSelection() { return null; }
    public String getChoiceLabel() { return null; }
    public ChoiceName[] getChoiceNames() { return null; }
    public String[][] getCodeSet() { return null; }
    public String getCodeSetFiltering() { return null; }
    public String getCodeSetLocation() { return null; }
    public String getCodeSetName() { return null; }
    public int getCodesetEntryIdx(String p0) { return 0; }
    public float getComponentColumnWidth() { return 0; }
    public float getComponentSize() { return 0; }
    public String getDeletionConfirmationMessageText() { return null; }
    public String getDisplayValue() { return null; }
    public String getFalseNLS() { return null; }
    public FixedColumnInfo getFixedColumnLayoutDefinition() { return null; }
    public java.awt.Color getForegroundColor() { return null; }
    public String getHTMLLayoutHolderTag() { return null; }
    public String getHeaderImageURL() { return null; }
    public String getHelpText() { return null; }
    public String getHelpURL() { return null; }
    public String getKeyRefSelectionLineInfoFE() { return null; }
    public String getLabelChoiceText() { return null; }
    public float getLabelColumnWidth() { return 0; }
    public String getLabelText() { return null; }
    public String getLabelToolTip() { return null; }
    public List<LayoutInfo> getLayoutInfos() { return null; }
    public String getLeafEnumerationStringConfiguration() { return null; }
    public String getLeafLabelHRef() { return null; }
    public String getLeafMask() { return null; }
    public String getListAddLabel() { return null; }
    public String getListCopyLabel() { return null; }
    public String getListDeleteLabel() { return null; }
    public ListInfo getListInfo() { return null; }
    public String getListPrintMode() { return null; }
    public int getMaxTextLength() { return 0; }
    public int getMultiLineColSize() { return 0; }
    public int getMultiLineNumberComponent() { return 0; }
    public String getNLS(String p0, Object p1, Object p2) { return null; }
    public String getPageTitle(Type p0, int p1) { return null; }
    public ListInfo getPagingListInfo() { return null; }
    public String getPagingTitleFormula() { return null; }
    public PluginBean getPluginBean() { return null; }
    public String getPrintable() { return null; }
    public String getPrintingFormula() { return null; }
    public String getPrintingLabel() { return null; }
    public int getSelectedTabIdx() { return 0; }
    public static int getTableHeight(Type p0, int p1) { return 0; }
    public TableInfo getTableInfo() { return null; }
    public TableInfo getTableInfoPDF() { return null; }
    public String getTableLayoutEvenStyle() { return null; }
    public LayoutInfo getTableLayoutManager() { return null; }
    public String getTableLayoutOddStyle() { return null; }
    public String[] getTableLayoutStyle() { return null; }
    public String getTimeFormat() { return null; }
    public String getTimeInputMask() { return null; }
    public int getTotalNumberOfPages() { return 0; }
    public String getTreeEntryToolTip() { return null; }
    public String getTreeIcon() { return null; }
    public String getTreeLabelText() { return null; }
    public String getTreeLink() { return null; }
    public String getTrueNLS() { return null; }
    public List<ActionDefinition> getUserListActions() { return null; }
    public ChoiceName[] getVisibleChoiceNames() { return null; }
    public boolean hasCaption() { return false; }
    public boolean hasHeader() { return false; }
    public boolean hasKeyRefSelectionLineInfoFE() { return false; }
    public boolean hidePageNavigation() { return false; }
    public boolean isAllowingCopyPaste() { return false; }
    public boolean isApplicationRequired() { return false; }
    public boolean isBoolean3StateButton() { return false; }
    public boolean isBooleanOrientationHorizontal() { return false; }
    public boolean isBooleanViewCheckBox() { return false; }
    public boolean isBooleanViewRadioButton() { return false; }
    public boolean isBooleanViewRadioButtonUnselected() { return false; }
    public boolean isCaptionCollapsible() { return false; }
    public boolean isCaptionOccurrenceNever() { return false; }
    public boolean isCaptionTypeBorder() { return false; }
    public boolean isChildrenSerialView() { return false; }
    public boolean isChoiceAsAdvancedComboBox() { return false; }
    public boolean isChoiceAsComboBox() { return false; }
    public boolean isChoiceAsRadioButton() { return false; }
    public boolean isChoiceAvailable() { return false; }
    public Boolean isChoiceEnabled() { return null; }
    public boolean isChoiceOrientationHorizontal() { return false; }
    public boolean isComponentMulti() { return false; }
    public boolean isDialogMode() { return false; }
    public boolean isEditable() { return false; }
    public boolean isEditableAtRuntime() { return false; }
    public boolean isEditableComboBoxEnabled() { return false; }
    public boolean isEditorComponentRenderable() { return false; }
    public boolean isEditorComponentVisible() { return false; }
    public boolean isEnabled() { return false; }
    public boolean isEnumeration() { return false; }
    public boolean isEnumerationAsAdvancedComboBox() { return false; }
    public boolean isEnumerationAsComboBoxSearch() { return false; }
    public boolean isEnumerationAsListBox() { return false; }
    public boolean isEnumerationAsListBoxMultipleSelect() { return false; }
    public boolean isEnumerationAsListBoxMultipleSelectTextBox() { return false; }
    public boolean isEnumerationAsRadioButton() { return false; }
    public boolean isEnumerationOrientationHorizontal() { return false; }
    public boolean isEnumerationWithDynamicFreeText() { return false; }
    public boolean isEnumerationWithDynamicFreeTextAndEmptyOption() { return false; }
    public boolean isExcludedFromChildrenView() { return false; }
    public boolean isFixedColumnLayout() { return false; }
    public boolean isInitiallyCollapsed() { return false; }
    public boolean isLabelVisible() { return false; }
    public boolean isLazyBuild() { return false; }
    public boolean isLeafComponentHRef() { return false; }
    public boolean isListPrintModeSerial() { return false; }
    public boolean isListPrintModeTable() { return false; }
    public boolean isListPrintModeTableAndSerial() { return false; }
    public boolean isListTableVisible() { return false; }
    public boolean isMixedTableLayoutMode() { return false; }
    public boolean isPDFPageBreakAfter() { return false; }
    public boolean isPDFPageBreakBefore() { return false; }
    public boolean isPagingLayout() { return false; }
    public boolean isPagingTitleFormulaStatic() { return false; }
    public boolean isPanelMode() { return false; }
    public boolean isParentViewHolder() { return false; }
    public boolean isReadOnly() { return false; }
    public boolean isRepresentedAsTab() { return false; }
    public boolean isRepresentedAsTreeNode() { return false; }
    public boolean isRunningInDialog() { return false; }
    public static boolean isRunningInDialog(Visualizer p0) { return false; }
    public boolean isSelectionOnly() { return false; }
    public boolean isSelfViewHolder() { return false; }
    public boolean isShowErrors() { return false; }
    public boolean isShowErrors(Type p0) { return false; }
    public boolean isTabHolder() { return false; }
    public boolean isTableLayout() { return false; }
    public boolean isUseTableLayoutZebra() { return false; }
    public boolean isUsingCodeSet() { return false; }
    public boolean isUsingPagingList() { return false; }
    public boolean isUsingPlugIn() { return false; }
    public boolean isUsingRestrictivePaging() { return false; }
    public boolean isUsingSerialList() { return false; }
    public boolean isUsingTab() { return false; }
    public boolean isUsingTabList() { return false; }
    public boolean isUsingTableList() { return false; }
    public boolean isUsingWizardPaging() { return false; }
    public boolean isVisible() { return false; }
    public boolean isVisibleAtRuntime() { return false; }
    public boolean mergeLabelAndHelp() { return false; }
    public Boolean printChoiceAsHeader() { return null; }
    public boolean renderAsRadioView() { return false; }
    public void setBackgroundColor(java.awt.Color p0) { }
    public void setCSSStyle(String p0) { }
    public void setCanApplySize(boolean p0) { }
    public void setCheckingParentVisibility(boolean p0) { }
    public void setChoiceEnabled(boolean p0) { }
    public void setComponentSize(Float p0) { }
    public void setEnabled(boolean p0) { }
    public void setForegroundColor(java.awt.Color p0) { }
    public void setHTMLLayoutHolderTag(String p0) { }
    public void setInitiallyCollapsed(boolean p0) { }
    public void setLabelCompositeColumnWidth(int p0) { }
    public void setListLabelVisible(boolean p0) { }
    public void setPDFCaptionFontSize(int p0) { }
    public void setPDFComponentFontSize(int p0) { }
    public void setPDFLabelFontSize(int p0) { }
    public void setSelectedTabIdx(int p0) { }
    public void setSelectedTabType(Type p0) { }
    public void setSerializableAsCDATA(boolean p0) { }
    public void setTableLayoutEvenStyle(String p0) { }
    public void setTableLayoutOddStyle(String p0) { }
    public void setTableLayoutStyle(String p0) { }
    public void setVisibleAtRuntime(boolean p0) { }
    public boolean showAsLabel() { return false; }
    public boolean useShortPageJumpNavigation() { return false; }
}
