// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import java.util.*;

/** The settings of a list (entry attributes of the list's xpath), with defaults for a plain table list. */
public class ListInfo {
    /** The entry's attributes (shared with the list's style), then what the setters put. */
    final Map<String, String> _props;

    ListInfo(Map<String, String> props) {
        _props = props;
    }

    public boolean allowReOrdering() { return b("allowReOrdering", true); }
    public String getCSSEvenStyle(Type type) { return s("cssEvenStyle", "jax-list-row-even"); }
    public String getCSSHeaderStyle() { return s("cssHeaderStyle", null); }
    public String getCSSOddStyle(Type type) { return s("cssOddStyle", "jax-list-row-odd"); }
    public int getCols() { return Integer.parseInt(s("cols", "1")); }
    public List<ListVisualizerAction> getCustomListActions() { return null; }
    public String getFooterTemplate() { return s("footerTemplate", null); }
    public String getHeaderTemplate() { return s("headerTemplate", null); }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() {
        String o = s("labelOrientation", null);
        return o != null ? LABEL_ORIENTATION.valueOf(o) : null;
    }
    public ListInfo.LAYOUT_TYPE getLayoutType() { return LAYOUT_TYPE.valueOf(s("layoutType", "LAYOUT_1")); }
    public ListInfo.ListAddStrategy getListAddStrategy() { return ListAddStrategy.valueOf(s("listAddStrategy", "END")); }
    public ListInfo.ListItemButtonStrategy getListItemButtonStrategy() {
        String o = s("listItemButtonStrategy", null);
        return o != null ? ListItemButtonStrategy.valueOf(o) : null;
    }
    public String getRowControlDivCSS() { return s("rowControlDivCSS", null); }
    /** "single" or "none". */
    public String getSelectionMode() { return s("selectionMode", "single"); }
    public String getSerialAddCSS() { return s("serialAddCSS", null); }
    public String getSerialAddCSS(Type type) { return getSerialAddCSS(); }
    public String getSerialContentCSS() { return s("serialContentCSS", null); }
    public String getSerialContentCSS(Type type) { return getSerialContentCSS(); }
    /** "first", "last" or "none". */
    public String getStartupSelection() { return s("startupSelection", "first"); }
    public ISubTypeSelector getVisualizerSelector() { return null; }
    public boolean hideEditorPanel() { return b("hideEditorPanel", false); }
    public boolean isAddListItemAfter() { return b("addListItemAfter", true); }
    public boolean isForceChoicePreselection() { return b("forceChoicePreselection", false); }
    public boolean isHistoryMode() { return b("historyMode", false); }
    public boolean isShowingBorder() { return b("showingBorder", true); }
    public boolean isShowingButtons() { return b("showingButtons", true); }
    public boolean isShowingCopyButton() { return b("showingCopyButton", true); }
    public boolean isShowingDeleteButton() { return b("showingDeleteButton", true); }
    public boolean isShowingEditButton() { return b("showingEditButton", true); }
    public boolean isShowingHeader() { return b("showingHeader", true); }
    public boolean isShowingNewButton() { return b("showingNewButton", true); }
    public boolean isShowingNewListItemButton() { return b("showingNewListItemButton", true); }
    public boolean isUsingDeletionConfirmation() { return b("deletionConfirmation", true); }
    public boolean isValidateBeforeOK() { return b("validateBeforeOK", false); }
    public void setCSSEvenStyle(String cssEvenStyle) { _props.put("cssEvenStyle", cssEvenStyle); }
    public void setCSSOddStyle(String cssOddStyle) { _props.put("cssOddStyle", cssOddStyle); }
    public void setShowingCopyButton(boolean showingCopyButton) { _props.put("showingCopyButton", String.valueOf(showingCopyButton)); }
    public void setShowingDeleteButton(boolean showingDeleteButton) { _props.put("showingDeleteButton", String.valueOf(showingDeleteButton)); }
    public void setShowingNewButton(boolean showingNewButton) { _props.put("showingNewButton", String.valueOf(showingNewButton)); }
    public boolean useHoverControls() { return b("hoverControls", false); }

    String s(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }

    boolean b(String key, boolean def) {
        String v = _props.get(key);
        return v != null ? Boolean.parseBoolean(v) : def;
    }

    public enum LABEL_ORIENTATION {
        TOP, BOTTOM, LEFT, RIGHT;
    }
    public enum LAYOUT_TYPE {
        LAYOUT_1, LAYOUT_2, LAYOUT_3, LAYOUT_BOOTSTRAP;
    }
    public enum ListAddStrategy {
        AFTER, BEFORE, START, END;
    }
    public enum ListItemButtonStrategy {
        DROPDOWN;
    }
}
