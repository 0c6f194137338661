// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.type;

import java.util.*;

public interface ISubTypeSelector {
    String getTypeProperty(String p0, Type p1);
    boolean isVisible(Type p0);
    Type selectSubType(Type p0, String p1);
}
