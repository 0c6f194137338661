// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

public class SimpleGroupList extends AbstractListType {
    public void addNewChild(SimpleGroup p0) { }
    public void delete(SimpleGroup p0) throws ListModificationException { }
    public XUIDefinition getXUIDefinition(Type p0, boolean p1, boolean p2) { return null; }
}
