// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;
import com.brirelin.core.type.Type;
import java.util.*;

public class ListInfo {
    public boolean allowReOrdering() { return false; }
    public String getCSSEvenStyle(Type p0) { return null; }
    public String getCSSHeaderStyle() { return null; }
    public String getCSSOddStyle(Type p0) { return null; }
    public int getCols() { return 0; }
    public List<ListVisualizerAction> getCustomListActions() { return null; }
    public String getFooterTemplate() { return null; }
    public String getHeaderTemplate() { return null; }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() { return null; }
    public ListInfo.LAYOUT_TYPE getLayoutType() { return null; }
    public ListInfo.ListAddStrategy getListAddStrategy() { return null; }
    public ListInfo.ListItemButtonStrategy getListItemButtonStrategy() { return null; }
    public String getRowControlDivCSS() { return null; }
    public String getSelectionMode() { return null; }
    public String getSerialAddCSS() { return null; }
    public String getSerialAddCSS(Type p0) { return null; }
    public String getSerialContentCSS() { return null; }
    public String getSerialContentCSS(Type p0) { return null; }
    public String getStartupSelection() { return null; }
    public ISubTypeSelector getVisualizerSelector() { return null; }
    public boolean hideEditorPanel() { return false; }
    public boolean isAddListItemAfter() { return false; }
    public boolean isForceChoicePreselection() { return false; }
    public boolean isHistoryMode() { return false; }
    public boolean isShowingBorder() { return false; }
    public boolean isShowingButtons() { return false; }
    public boolean isShowingCopyButton() { return false; }
    public boolean isShowingDeleteButton() { return false; }
    public boolean isShowingEditButton() { return false; }
    public boolean isShowingHeader() { return false; }
    public boolean isShowingNewButton() { return false; }
    public boolean isShowingNewListItemButton() { return false; }
    public boolean isUsingDeletionConfirmation() { return false; }
    public boolean isValidateBeforeOK() { return false; }
    public void setCSSEvenStyle(String p0) { }
    public void setCSSOddStyle(String p0) { }
    public void setShowingCopyButton(boolean p0) { }
    public void setShowingDeleteButton(boolean p0) { }
    public void setShowingNewButton(boolean p0) { }
    public boolean useHoverControls() { return false; }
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
