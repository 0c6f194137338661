// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import java.util.*;

public class TreeModel {
    public TreeModel(Type p0) {}
    public Object getFirstNode() { return null; }
    public Object getLastNode() { return null; }
    public TreeNode getNode(Type p0) { return null; }
    public TreeNode getRoot() { return null; }
}
