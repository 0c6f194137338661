// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;
import java.util.*;

/** The fixed column layout of a group (attributes fixedColumns, fixedColumnCSS, fixedColumnLayoutType). */
public class FixedColumnInfo {
    private final Map<String, String> _props;

    FixedColumnInfo(Map<String, String> props) {
        _props = props;
    }

    public String getColCSSClass() { return _props.get("fixedColumnCSS"); }
    public int getCols() { return Integer.parseInt(_props.containsKey("fixedColumns") ? _props.get("fixedColumns") : "2"); }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() { return ListInfo.LABEL_ORIENTATION.LEFT; }
    public ListInfo.LAYOUT_TYPE getLayoutType() {
        return ListInfo.LAYOUT_TYPE.valueOf(_props.containsKey("fixedColumnLayoutType") ? _props.get("fixedColumnLayoutType") : "LAYOUT_1");
    }
    public ISubTypeSelector getVisualizerSelector() { return null; }
    public boolean useDynamicWidth() { return false; }
}
