package com.brirelin.pdf.ui.visualizers;

import com.brirelin.core.xui.FormLayoutInfo;
import java.util.*;

public class CellConstraint {
    public CellConstraint(String p0, FormLayoutInfo p1) {}
    public int getGridX() { return 0; }
    public int getGridY() { return 0; }
}
