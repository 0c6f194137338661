// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import java.util.*;
import javax.swing.tree.DefaultMutableTreeNode;

/** A node of the navigation tree: a type shown as tree entry. */
public class TreeNode extends DefaultMutableTreeNode {
    public TreeNode(Type type) {
        super(type);
    }
    public Type getType() { return (Type) getUserObject(); }
    public String getVisualName() { return getVisualName(getType()); }
    /** The name of the type's tree entry: its visual name, else its name. */
    public static String getVisualName(Type type) {
        if (type == null)
            return "";
        String name = type.getVisualName();
        return name != null ? name : type.getName();
    }
}
