// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import com.brirelin.core.xui.XUIDefinition;
import java.util.*;

public class ComplexGroupList extends AbstractListType {
    public XUIDefinition getXUIDefinition(Type p0, boolean p1, boolean p2) { return null; }
}
