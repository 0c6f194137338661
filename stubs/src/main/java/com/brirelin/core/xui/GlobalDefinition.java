// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import java.util.*;

public class GlobalDefinition {
    public boolean displayErrorText() { return false; }
    public boolean displayErrorTextTop() { return false; }
    public boolean evaluateDirtyFormulaOnly() { return false; }
    public int getComponentMaxLengthString() { return 0; }
    public int getComponentMaxLengthStringMultiLine() { return 0; }
    public java.text.DateFormat getDateFormat() { return null; }
    public String getDateFormatStringPattern(Object p0) { return null; }
    public String getDateInputMask() { return null; }
    public char getDecimalSeparator() { return 0; }
    public static String getDefaultDateTimeFormatShortStringPattern(String p0) { return null; }
    public String getDefaultValuePostFix() { return null; }
    public String getDefaultValuePreFix() { return null; }
    public double getDividerLocation() { return 0; }
    public ErrorRepresentation getErrorRepresentation() { return null; }
    public char getGroupingSeparator() { return 0; }
    public int getInitialErrorTreeExpandDepth() { return 0; }
    public int getInitialTreeExpandDepth() { return 0; }
    public String getKeyBindings() { return null; }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() { return null; }
    public String getNegativeIntNumberSymbols() { return null; }
    public String getNumberSymbols() { return null; }
    public String getPositiveIntNumberSymbols() { return null; }
    public java.awt.Color getSchemaRequiredFieldColor() { return null; }
    public String getShortcutKeyConfiguration() { return null; }
    public ISubTypeSelector getSubTypeSelector() { return null; }
    public java.text.DateFormat getTimeFormat() { return null; }
    public String getTimeInputMask() { return null; }
    public String getTimeInputMask(String p0) { return null; }
    public Type getTreeRoot() { return null; }
    public Type getTreeSelection() { return null; }
    public ValueFormatter getValueFormatter() { return null; }
    public boolean hideRequiredState() { return false; }
    public boolean isAddListEntryAfter() { return false; }
    public boolean isFirstRadioButtonYes() { return false; }
    public boolean isMarkAllOnFocus() { return false; }
    public boolean isRightSideErrorDisplay() { return false; }
    public boolean isShowingEditorPanel() { return false; }
    public boolean isShowingErrorSummary() { return false; }
    public boolean isShowingTree() { return false; }
    public boolean isUsingButtonBar() { return false; }
    public boolean isUsingStatusBar() { return false; }
    public void setEditable(boolean p0) { }
    public boolean showAndSerializeFixedValues() { return false; }
    public boolean showErrorsInDialog() { return false; }
    public boolean usePageErrorsOnly() { return false; }
    public boolean useTypeIDForErrorDisplay() { return false; }
    // Stand-in wiring (not called by the framework): reading the XUI file and finding a Type's entry.
    public static GlobalDefinition read(java.net.URL xuiUrl, String language) { return new GlobalDefinition(); }
    public XUIDefinition getXUIDefinition(com.brirelin.core.type.Type type) { return new XUIDefinition(); }
    public Map<String, com.brirelin.core.rule.Rule> getRules() { return new LinkedHashMap<String, com.brirelin.core.rule.Rule>(); }
}
