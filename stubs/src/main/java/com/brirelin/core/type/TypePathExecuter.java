// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

/**
 * Finds types by path: absolute ("/order/items/item[2]/name", "@attr" for attributes) or relative to a
 * type ("..", "."). A list segment with [n] (1-based) is the n-th entry, [0] the template entry; a list
 * segment without index goes on with every entry (processXPath) or the first one (getTypeForXPath).
 * Nested sequences and choices without an element of their own are passed through ("#choice" names them).
 */
public class TypePathExecuter {
    private static final TypePathExecuter INSTANCE = new TypePathExecuter();

    public static TypePathExecuter getInstance() { return INSTANCE; }

    public Type getTypeForXPath(Type base, String xpath) {
        List<Type> found = resolve(base, xpath, false);
        return found.isEmpty() ? null : found.get(0);
    }

    public Type getTypeForXPath(Type base, String xpath, boolean global) { return getTypeForXPath(base, xpath); }

    public List<Type> processXPath(Type base, String xpath) { return resolve(base, xpath, true); }

    private List<Type> resolve(Type base, String xpath, boolean all) {
        List<Type> current = new ArrayList<Type>();
        if (base == null || xpath == null) {
            return current;
        }
        String path = xpath.trim();
        List<String> segments = new ArrayList<String>(Arrays.asList(path.split("/")));
        if (path.startsWith("/")) {
            Type root = base;
            while (root.getParent() != null) {
                root = root.getParent();
            }
            segments.remove(0);
            if (segments.isEmpty() || !matches(root, name(segments.get(0)))) {
                return current;
            }
            current.add(root);
            segments.remove(0);
        } else {
            current.add(base);
        }
        for (String segment : segments) {
            if (segment.length() == 0 || segment.equals(".")) {
                continue;
            }
            List<Type> next = new ArrayList<Type>();
            for (Type t : current) {
                if (segment.equals("..")) {
                    Type p = t.getParent();
                    while (p != null && (p.isAnonymous() || p.isList())) {
                        p = p.getParent();
                    }
                    if (p != null) {
                        next.add(p);
                    }
                } else {
                    step(t, segment, all, next);
                }
            }
            current = next;
        }
        return current;
    }

    private static void step(Type t, String segment, boolean all, List<Type> out) {
        String name = name(segment);
        int index = -1;
        if (segment.endsWith("]") && segment.indexOf('[') > 0) {
            String number = segment.substring(segment.indexOf('[') + 1, segment.length() - 1).trim();
            if (!number.matches("\\d+")) {
                return;
            }
            index = Integer.parseInt(number);
        }
        if (t.isList()) {
            // a path through a list without index: its entries
            for (Type entry : ((ListType) t).getList()) {
                step(entry, segment, all, out);
                if (!all && !out.isEmpty()) {
                    return;
                }
            }
            return;
        }
        Type child = child(t, name);
        if (child == null) {
            return;
        }
        if (index >= 0) {
            if (child.isList()) {
                List list = ((ListType) child).getList();
                if (index == 0) {
                    out.add(((ListType) child).getEditingType());
                } else if (index <= list.size()) {
                    out.add((Type) list.get(index - 1));
                }
            } else if (index == 1) {
                out.add(child);
            }
        } else {
            out.add(child);
        }
    }

    // the child with the name, looked for also inside nested sequences / choices without element
    private static Type child(Type t, String name) {
        if (!t.isComposite()) {
            return null;
        }
        for (Type c : (List<Type>) t.getDirectChildren()) {
            if (matches(c, name)) {
                return c;
            }
        }
        for (Type c : (List<Type>) t.getDirectChildren()) {
            if (c.isAnonymous()) {
                Type found = child(c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matches(Type t, String name) {
        boolean attribute = t.getSchemaElement() != null && t.getSchemaElement().isAttribute();
        return name.startsWith("@") ? attribute && name.substring(1).equals(t.getName()) : !attribute && name.equals(t.getName());
    }

    // the name of a segment without index and namespace prefix
    private static String name(String segment) {
        String name = segment.indexOf('[') > 0 ? segment.substring(0, segment.indexOf('[')) : segment;
        boolean attribute = name.startsWith("@");
        if (attribute) {
            name = name.substring(1);
        }
        name = name.substring(name.indexOf(':') + 1);
        return attribute ? "@" + name : name;
    }
}
