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
    public static org.w3c.dom.Document createDocument(String xml) {
        try {
            javax.xml.parsers.DocumentBuilderFactory f = javax.xml.parsers.DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(new org.xml.sax.InputSource(new java.io.StringReader(xml)));
        } catch (Exception e) {
            throw new IllegalArgumentException("Not well-formed XML: " + e.getMessage(), e);
        }
    }

    /** The type's content, depth first (with the type itself first when includingRoot is true). */
    public static List<Type> getAllChilds(Type start, boolean includingRoot) {
        List<Type> all = new ArrayList<Type>();
        if (includingRoot) {
            all.add(start);
        }
        for (Type child : (List<Type>) start.getDirectChildren()) {
            all.addAll(getAllChilds(child, true));
        }
        return all;
    }

    /**
     * Adds below the node the visible structure of its type: the children of groups, the chosen branch
     * of choices, the entries of lists. Each node keeps the context (user object) of the node above.
     * @return the given node
     */
    public static GenericTreeNode<Type,Type> getAllSelectedVisStructureChilds(GenericTreeNode<Type,Type> rootNode, boolean withRoot, Object context, boolean visibleOnly) {
        Type type = rootNode.getData();
        List<Type> children = new ArrayList<Type>();
        if (type.isChoice()) {
            if (type.getChoosenType() != null) {
                children.add(type.getChoosenType());
            }
        } else {
            children.addAll((List<Type>) type.getDirectChildren());
        }
        for (Type child : children) {
            GenericTreeNode<Type, Type> node = new GenericTreeNode<Type, Type>(child, rootNode.getUserObject());
            rootNode.addChild(node);
            getAllSelectedVisStructureChilds(node, withRoot, context, visibleOnly);
        }
        return rootNode;
    }

    /** Types are not derived here (no xsi:type), so there is no derived type. */
    public static Type getDerivedType(Type type, String derivateName, boolean create) { return null; }

    /** Page layouts are not known to the model: -1 (no page). */
    public static int getPageIndex(Type type) { return -1; }

    /** The node and the nodes above it, up to the root. */
    public static List<GenericTreeNode<Type,Type>> getPathToRoot(GenericTreeNode<Type,Type> node) {
        List<GenericTreeNode<Type, Type>> path = new ArrayList<GenericTreeNode<Type, Type>>();
        for (GenericTreeNode<Type, Type> n = node; n != null; n = n.getParent()) {
            path.add(n);
        }
        return path;
    }

    /** Clears the values of the type and its content (fixed values stay), each value telling its listeners; undoable. */
    public static void resetType(Type target, boolean useDefaults) {
        clearValues(target);
        AbstractType type = (AbstractType) target;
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
    public static void setTypeValues(Document dom, String xpath, String value) {
        Type type = dom.getType(xpath);
        if (type instanceof SimpleType) {
            ((SimpleType) type).setValue(value);
        }
    }

    /** The visualizers from the outermost one down to the given one. */
    public static List<Visualizer> vizualizerPathForFocus(Visualizer visualizer) {
        LinkedList<Visualizer> path = new LinkedList<Visualizer>();
        for (Visualizer v = visualizer; v != null; v = v.getParentVisualizer()) {
            path.addFirst(v);
        }
        return path;
    }

    /** The types from the root down to the given one. */
    public static List<Type> vizualizerSelectorTypePathForFocus(Type type) {
        LinkedList<Type> path = new LinkedList<Type>();
        for (Type t = type; t != null; t = t.getParent()) {
            path.addFirst(t);
        }
        return path;
    }

    /** The visualizers (in the given context) of the types from the root down to the given one. */
    public static List<Visualizer> vizualizerSelectorTypePathForFocus(Type type, Type context) {
        List<Visualizer> path = new ArrayList<Visualizer>();
        for (Type t : vizualizerSelectorTypePathForFocus(type)) {
            Visualizer v = TypeVisualizerFactory.getInstance().getVisualizer(t, context);
            if (v != null) {
                path.add(v);
            }
        }
        return path;
    }
}
