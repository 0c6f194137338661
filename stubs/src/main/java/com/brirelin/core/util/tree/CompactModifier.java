// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.tree;

import java.util.*;

public interface CompactModifier<K, V> {
    boolean canExpand();
    boolean compact(GenericTreeNode<K,V> node);
    boolean compactParent(GenericTreeNode<K,V> node);
    void expand(GenericTreeNode<K,V> node);
    boolean isRelevant(GenericTreeNode<K,V> node);
}
