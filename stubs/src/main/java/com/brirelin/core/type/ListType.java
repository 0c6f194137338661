// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

public interface ListType extends Type, List {
    Type addNewChild(Type template);
    void autoCreateEntries();
    List<Type> getDirectChildren();
    Type getEditingType();
    List<Type> getList();
    boolean isUIDefinied();
    void swap(int moveFromIndex, int moveToIndex);
    boolean violateCardinality(int delta);
}
