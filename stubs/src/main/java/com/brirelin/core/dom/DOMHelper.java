// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.GenericTreeNode;
import java.util.*;

public class DOMHelper {
    public static org.w3c.dom.Document createDocument(String p0) { return null; }
    public static List<Type> getAllChilds(Type p0, boolean p1) { return null; }
    public static GenericTreeNode<Type,Type> getAllSelectedVisStructureChilds(GenericTreeNode<Type,Type> p0, boolean p1, Object p2, boolean p3) { return null; }
    public static Type getDerivedType(Type p0, String p1, boolean p2) { return null; }
    public static int getPageIndex(Type p0) { return 0; }
    public static List<GenericTreeNode<Type,Type>> getPathToRoot(GenericTreeNode<Type,Type> p0) { return null; }
    public static void resetType(Type p0, boolean p1) { }
    public static void setTypeValues(Document p0, String p1, String p2) { }
    public static List<Visualizer> vizualizerPathForFocus(Visualizer p0) { return null; }
    public static List<Type> vizualizerSelectorTypePathForFocus(Type p0) { return null; }
    public static List<Visualizer> vizualizerSelectorTypePathForFocus(Type p0, Type p1) { return null; }
}
