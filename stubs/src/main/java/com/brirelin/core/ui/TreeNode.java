// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import java.util.*;

public class TreeNode {
    public Object getChildAt(int p0) { return null; }
    public int getChildCount() { return 0; }
    public Object getNextNode() { return null; }
    public Object getParent() { return null; }
    public Object getPreviousNode() { return null; }
    public Type getType() { return null; }
    public String getVisualName() { return null; }
    public static String getVisualName(Type p0) { return null; }
    public boolean isLeaf() { return false; }
}
