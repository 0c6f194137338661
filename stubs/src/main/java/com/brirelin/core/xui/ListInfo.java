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

    public boolean allowReOrdering() { return bool("allowReOrdering", true); }
    public String getCSSEvenStyle(Type type) { return get("cssEvenStyle", "jax-list-row-even"); }
    public String getCSSHeaderStyle() { return get("cssHeaderStyle", null); }
    public String getCSSOddStyle(Type type) { return get("cssOddStyle", "jax-list-row-odd"); }
    public int getCols() { return Integer.parseInt(get("cols", "1")); }
    public List<ListVisualizerAction> getCustomListActions() { return null; }
    public String getFooterTemplate() { return get("footerTemplate", null); }
    public String getHeaderTemplate() { return get("headerTemplate", null); }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() {
        String o = get("labelOrientation", null);
        return o != null ? LABEL_ORIENTATION.valueOf(o) : null;
    }
    public ListInfo.LAYOUT_TYPE getLayoutType() { return LAYOUT_TYPE.valueOf(get("layoutType", "LAYOUT_1")); }
    public ListInfo.ListAddStrategy getListAddStrategy() { return ListAddStrategy.valueOf(get("listAddStrategy", "END")); }
    public ListInfo.ListItemButtonStrategy getListItemButtonStrategy() {
        String o = get("listItemButtonStrategy", null);
        return o != null ? ListItemButtonStrategy.valueOf(o) : null;
    }
    public String getRowControlDivCSS() { return get("rowControlDivCSS", null); }
    /** "single" or "none". */
    public String getSelectionMode() { return get("selectionMode", "single"); }
    public String getSerialAddCSS() { return get("serialAddCSS", null); }
    public String getSerialAddCSS(Type type) { return getSerialAddCSS(); }
    public String getSerialContentCSS() { return get("serialContentCSS", null); }
    public String getSerialContentCSS(Type type) { return getSerialContentCSS(); }
    /** "first", "last" or "none". */
    public String getStartupSelection() { return get("startupSelection", "first"); }
    public ISubTypeSelector getVisualizerSelector() { return null; }
    public boolean hideEditorPanel() { return bool("hideEditorPanel", false); }
    public boolean isAddListItemAfter() { return bool("addListItemAfter", true); }
    public boolean isForceChoicePreselection() { return bool("forceChoicePreselection", false); }
    public boolean isHistoryMode() { return bool("historyMode", false); }
    public boolean isShowingBorder() { return bool("showingBorder", true); }
    public boolean isShowingButtons() { return bool("showingButtons", true); }
    public boolean isShowingCopyButton() { return bool("showingCopyButton", true); }
    public boolean isShowingDeleteButton() { return bool("showingDeleteButton", true); }
    public boolean isShowingEditButton() { return bool("showingEditButton", true); }
    public boolean isShowingHeader() { return bool("showingHeader", true); }
    public boolean isShowingNewButton() { return bool("showingNewButton", true); }
    public boolean isShowingNewListItemButton() { return bool("showingNewListItemButton", true); }
    public boolean isUsingDeletionConfirmation() { return bool("deletionConfirmation", true); }
    public boolean isValidateBeforeOK() { return bool("validateBeforeOK", false); }
    public void setCSSEvenStyle(String cssEvenStyle) { _props.put("cssEvenStyle", cssEvenStyle); }
    public void setCSSOddStyle(String cssOddStyle) { _props.put("cssOddStyle", cssOddStyle); }
    public void setShowingCopyButton(boolean showingCopyButton) { _props.put("showingCopyButton", String.valueOf(showingCopyButton)); }
    public void setShowingDeleteButton(boolean showingDeleteButton) { _props.put("showingDeleteButton", String.valueOf(showingDeleteButton)); }
    public void setShowingNewButton(boolean showingNewButton) { _props.put("showingNewButton", String.valueOf(showingNewButton)); }
    public boolean useHoverControls() { return bool("hoverControls", false); }

    String get(String key, String def) {
        String v = _props.get(key);
        return v != null ? v : def;
    }

    boolean bool(String key, boolean def) {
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
