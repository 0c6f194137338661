// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public interface CompactModifier<K, V> {
    boolean canExpand();
    boolean compact(GenericTreeNode<K,V> p0);
    boolean compactParent(GenericTreeNode<K,V> p0);
    void expand(GenericTreeNode<K,V> p0);
    boolean isRelevant(GenericTreeNode<K,V> p0);
}
