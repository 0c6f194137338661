// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.ISubTypeSelector;
import java.util.*;

public class FixedColumnInfo {
    public String getColCSSClass() { return null; }
    public int getCols() { return 0; }
    public ListInfo.LABEL_ORIENTATION getLabelOrientation() { return null; }
    public ListInfo.LAYOUT_TYPE getLayoutType() { return null; }
    public ISubTypeSelector getVisualizerSelector() { return null; }
    public boolean useDynamicWidth() { return false; }
}
