package com.brirelin.core.util.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class GenericTreeTest {

    /** Compacts every node, as the flat error list does. */
    static class Flat implements CompactModifier<String, String> {
        public boolean canExpand() { return false; }
        public boolean compact(GenericTreeNode<String, String> n) { return true; }
        public boolean compactParent(GenericTreeNode<String, String> n) { return true; }
        public void expand(GenericTreeNode<String, String> n) { }
        public boolean isRelevant(GenericTreeNode<String, String> n) { return true; }
    }

    /** Compacts nothing. */
    static class Keep extends Flat {
        public boolean compact(GenericTreeNode<String, String> n) { return false; }
        public boolean compactParent(GenericTreeNode<String, String> n) { return false; }
    }

    private static GenericTreeNode<String, String> node(GenericTreeNode<String, String> parent, String data, String info) {
        GenericTreeNode<String, String> n = new GenericTreeNode<String, String>(data);
        n.setInfo(info);
        if (parent != null)
            parent.addChild(n);
        return n;
    }

    private static List<String> data(List<GenericTreeNode<String, String>> nodes) {
        List<String> result = new ArrayList<String>();
        for (GenericTreeNode<String, String> n : nodes)
            result.add(n.getData());
        return result;
    }

    /** root > order > (item > (price*, qty), note*), shipTo (no errors); * = error info. */
    private static GenericTreeNode<String, String> errorTree() {
        GenericTreeNode<String, String> root = node(null, "root", null);
        GenericTreeNode<String, String> order = node(root, "order", null);
        GenericTreeNode<String, String> item = node(order, "item", null);
        node(item, "price", "required");
        node(item, "qty", null);
        node(order, "note", "too long");
        node(root, "shipTo", null);
        return root;
    }

    @Test
    public void compactionDropsBranchesWithoutErrorsAndNeverAnError() {
        GenericTree<String, String> tree = new GenericTree<String, String>();
        GenericTreeNode<String, String> root = errorTree();
        tree.setRoot(root);

        GenericTreeNode<String, String> flat = tree.compactTree(root, new Flat(), true);
        assertSame(root, flat);
        assertEquals(List.of("price", "note"), data(flat.getChildren()));
        assertEquals(2, flat.findInfoNodes().size());

        GenericTreeNode<String, String> kept = errorTree();
        GenericTreeNode<String, String> order = kept.findNodeByData("order");
        GenericTreeNode<String, String> branch = new GenericTree<String, String>().compactTree(order, new Keep(), true);
        assertNull(branch.getParent());
        assertEquals(List.of("item", "price", "note"), data(branch.getAllChildren()));
        assertEquals(List.of("shipTo"), data(kept.getChildren()));
    }
}
