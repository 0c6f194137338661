// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import java.util.*;

public class XUIDefinition {
    public BehaviourDefinition getBehaviour() { return null; }
    public String getProperty(String p0) { return null; }
    public StyleDefinition getStyle() { return null; }
    public String getXUIXPath() { return null; }
    public boolean isGlobal() { return false; }
}
