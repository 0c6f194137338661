// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import java.util.*;

public class DOMChangeEvent extends EventObject {
    protected DOMChangeEvent() { super(new Object()); }
    public static final long DOM_GO_NEXT = 1L;
    public static final long DOM_GO_PREVIOUS = 2L;
    public static final long DOM_INITIALIZED = 3L;
    public static final long DOM_PROPERTY_CHANGE = 4L;
    public static final long DOM_VISUALIZER_INITIALIZED = 5L;
    public static final long DOM_VISUALIZER_ONCREATE = 6L;
    public static DOMChangeEvent DOM_ABOUT_GO_NEXT(Type p0) { return null; }
    public static DOMChangeEvent DOM_ABOUT_GO_PREVIOUS(Type p0) { return null; }
    public static DOMChangeEvent DOM_ABOUT_REMOVE_NODE(Type p0, int p1) { return null; }
    public static DOMChangeEvent DOM_COMMIT(Type p0) { return null; }
    public static DOMChangeEvent DOM_GO_NEXT(Type p0) { return null; }
    public static DOMChangeEvent DOM_GO_PREVIOUS(Type p0) { return null; }
    public static DOMChangeEvent DOM_NODE_VISITED(Type p0) { return null; }
    public static DOMChangeEvent DOM_PAGE_SELECTED(Type p0, int p1) { return null; }
    public static DOMChangeEvent DOM_TREE_CHANGED(Type p0) { return null; }
    public static DOMChangeEvent DOM_UI_SELECTION(Type p0, Object p1, DOMChangeEvent.UI_SELECTION_NAMES p2) { return null; }
    public static DOMChangeEvent DOM_VISUALIZER_INITIALIZED(Type p0) { return null; }
    public String getChangeName() { return null; }
    public int getSwitchNum() { return 0; }
    public long getType() { return 0; }
    public boolean isAddingNode() { return false; }
    public boolean isAllErrorsRemoved() { return false; }
    public boolean isFinishedBinding() { return false; }
    public boolean isRemovingNode() { return false; }
    public boolean isTreeChange() { return false; }
    public boolean isValidated() { return false; }
    public boolean isXUIChanged() { return false; }
    public enum UI_SELECTION_NAMES {
        selectTab, selectTreeEntry;
    }
}
