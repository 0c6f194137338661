// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import java.util.*;

/**
 * A change of a document told to its DOMChangeListeners. The source is the type concerned; the change
 * name says what happened ("addNode", "removeNode", "propertyChange", "setChoosenType", "swap",
 * "treeChanged", "validated", "allErrorsRemoved", "finishedBinding", ...).
 */
public class DOMChangeEvent extends EventObject {
    protected DOMChangeEvent() { super(new Object()); }
    public static final long DOM_GO_NEXT = 1L;
    public static final long DOM_GO_PREVIOUS = 2L;
    public static final long DOM_INITIALIZED = 3L;
    public static final long DOM_PROPERTY_CHANGE = 4L;
    public static final long DOM_VISUALIZER_INITIALIZED = 5L;
    public static final long DOM_VISUALIZER_ONCREATE = 6L;
    private static final long DOM_OTHER = 7L;

    // change names of XUI (style) changes
    private static final Set<String> XUI_CHANGES = new HashSet<String>(Arrays.asList("setVisible", "setEnabled", "setEditable", "setStyle"));

    private long _type;
    private String _changeName;

    public DOMChangeEvent(Object source, long type, String changeName) {
        super(source);
        _type = type;
        _changeName = changeName;
    }

    public static DOMChangeEvent DOM_ABOUT_GO_NEXT(Type type) { return new DOMChangeEvent(type, DOM_OTHER, "aboutGoNext"); }
    public static DOMChangeEvent DOM_ABOUT_GO_PREVIOUS(Type type) { return new DOMChangeEvent(type, DOM_OTHER, "aboutGoPrevious"); }
    public static DOMChangeEvent DOM_ABOUT_REMOVE_NODE(Type type, int index) { return new DOMChangeEvent(type, DOM_OTHER, "aboutRemoveNode"); }
    public static DOMChangeEvent DOM_COMMIT(Type type) { return new DOMChangeEvent(type, DOM_OTHER, "commit"); }
    public static DOMChangeEvent DOM_GO_NEXT(Type type) { return new DOMChangeEvent(type, DOM_GO_NEXT, "goNext"); }
    public static DOMChangeEvent DOM_GO_PREVIOUS(Type type) { return new DOMChangeEvent(type, DOM_GO_PREVIOUS, "goPrevious"); }
    public static DOMChangeEvent DOM_NODE_VISITED(Type type) { return new DOMChangeEvent(type, DOM_OTHER, "nodeVisited"); }
    public static DOMChangeEvent DOM_PAGE_SELECTED(Type type, int pageIndex) { return new DOMChangeEvent(type, DOM_OTHER, "pageSelected"); }
    public static DOMChangeEvent DOM_TREE_CHANGED(Type type) { return new DOMChangeEvent(type != null ? type : new Object(), DOM_OTHER, "treeChanged"); }
    public static DOMChangeEvent DOM_UI_SELECTION(Type type, Object visualizer, DOMChangeEvent.UI_SELECTION_NAMES selectionName) { return new DOMChangeEvent(type, DOM_OTHER, selectionName.name()); }
    public static DOMChangeEvent DOM_VISUALIZER_INITIALIZED(Type type) { return new DOMChangeEvent(type, DOM_VISUALIZER_INITIALIZED, "visualizerInitialized"); }
    public String getChangeName() { return _changeName; }

    /** 2 for an added entry, built recursion, swap of entries or values read, 12 for a removed one or dropped recursion (the changes that redraw a view), else 0. */
    public int getSwitchNum() {
        return isAddingNode() || isFinishedBinding() || "swap".equals(_changeName) || "createRecursion".equals(_changeName) ? 2 : isRemovingNode() || "deleteRecursion".equals(_changeName) ? 12 : 0;
    }
    public long getType() { return _type; }
    public boolean isAddingNode() { return "addNode".equals(_changeName); }
    public boolean isAllErrorsRemoved() { return "allErrorsRemoved".equals(_changeName); }
    public boolean isFinishedBinding() { return "finishedBinding".equals(_changeName); }
    public boolean isRemovingNode() { return "removeNode".equals(_changeName); }
    public boolean isTreeChange() { return "treeChanged".equals(_changeName); }
    public boolean isValidated() { return "validated".equals(_changeName); }
    public boolean isXUIChanged() { return XUI_CHANGES.contains(_changeName); }

    public enum UI_SELECTION_NAMES {
        selectTab, selectTreeEntry;
    }
}
