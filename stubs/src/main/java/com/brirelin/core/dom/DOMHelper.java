// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import com.brirelin.core.type.AbstractType;
import com.brirelin.core.type.SimpleType;
import com.brirelin.core.type.Type;
import com.brirelin.core.ui.TypeVisualizerFactory;
import com.brirelin.core.ui.Visualizer;
import com.brirelin.core.util.tree.GenericTreeNode;
import java.util.*;

public class DOMHelper {
    /** Parses XML text; throws IllegalArgumentException when it is not well-formed. */
    public static org.w3c.dom.Document createDocument(String p0) {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(p0)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
        }
    }

    /** The type's content, depth first (with the type itself first when p1 is true). */
    public static List<Type> getAllChilds(Type p0, boolean p1) {
        List<Type> all = new ArrayList<Type>();
        if (p1) {
            all.add(p0);
        }
        for (Type child : (List<Type>) p0.getDirectChildren()) {
            all.addAll(getAllChilds(child, true));
        }
        return all;
    }

    /**
     * Adds below the node the visible structure of its type: the children of groups, the chosen branch
     * of choices, the entries of lists. Each node keeps the context (user object) of the node above.
     * @return the given node
     */
    public static GenericTreeNode<Type,Type> getAllSelectedVisStructureChilds(GenericTreeNode<Type,Type> p0, boolean p1, Object p2, boolean p3) {
        Type type = p0.getData();
        List<Type> children = new ArrayList<Type>();
        if (type.isChoice()) {
            if (type.getChoosenType() != null) {
                children.add(type.getChoosenType());
            }
        } else {
            children.addAll((List<Type>) type.getDirectChildren());
        }
        for (Type child : children) {
            GenericTreeNode<Type, Type> node = new GenericTreeNode<Type, Type>(child, p0.getUserObject());
            p0.addChild(node);
            getAllSelectedVisStructureChilds(node, p1, p2, p3);
        }
        return p0;
    }

    /** Types are not derived here (no xsi:type), so there is no derived type. */
    public static Type getDerivedType(Type p0, String p1, boolean p2) { return null; }

    /** Page layouts are not known to the model: -1 (no page). */
    public static int getPageIndex(Type p0) { return -1; }

    /** The node and the nodes above it, up to the root. */
    public static List<GenericTreeNode<Type,Type>> getPathToRoot(GenericTreeNode<Type,Type> p0) {
        List<GenericTreeNode<Type, Type>> path = new ArrayList<GenericTreeNode<Type, Type>>();
        for (GenericTreeNode<Type, Type> n = p0; n != null; n = n.getParent()) {
            path.add(n);
        }
        return path;
    }

    /** Clears the values of the type and its content (fixed values stay), each value telling its listeners; undoable. */
    public static void resetType(Type p0, boolean p1) {
        clearValues(p0);
        AbstractType type = (AbstractType) p0;
        org.w3c.dom.Element empty = type.toXML();
        while (empty.getFirstChild() != null) {
            empty.removeChild(empty.getFirstChild());
        }
        while (empty.getAttributes().getLength() > 0) {
            empty.removeAttributeNode((org.w3c.dom.Attr) empty.getAttributes().item(0));
        }
        type.readXML(empty);
    }

    private static void clearValues(Type type) {
        if (type instanceof SimpleType) {
            ((SimpleType) type).setValue(((SimpleType) type).getFixedValue());
        }
        for (Object child : type.getDirectChildren()) {
            clearValues((Type) child);
        }
    }

    /** Sets the value of the simple type with the given path. */
    public static void setTypeValues(Document p0, String p1, String p2) {
        Type type = p0.getType(p1);
        if (type instanceof SimpleType) {
            ((SimpleType) type).setValue(p2);
        }
    }

    /** The visualizers from the outermost one down to the given one. */
    public static List<Visualizer> vizualizerPathForFocus(Visualizer p0) {
        LinkedList<Visualizer> path = new LinkedList<Visualizer>();
        for (Visualizer v = p0; v != null; v = v.getParentVisualizer()) {
            path.addFirst(v);
        }
        return path;
    }

    /** The types from the root down to the given one. */
    public static List<Type> vizualizerSelectorTypePathForFocus(Type p0) {
        LinkedList<Type> path = new LinkedList<Type>();
        for (Type t = p0; t != null; t = t.getParent()) {
            path.addFirst(t);
        }
        return path;
    }

    /** The visualizers (in the given context) of the types from the root down to the given one. */
    public static List<Visualizer> vizualizerSelectorTypePathForFocus(Type p0, Type p1) {
        List<Visualizer> path = new ArrayList<Visualizer>();
        for (Type t : vizualizerSelectorTypePathForFocus(p0)) {
            Visualizer v = TypeVisualizerFactory.getInstance().getVisualizer(t, p1);
            if (v != null) {
                path.add(v);
            }
        }
        return path;
    }
}
