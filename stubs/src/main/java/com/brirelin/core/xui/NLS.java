// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

public class NLS {
    public String get(String p0) { return null; }
    public String[] getTranslation(Type p0, Object p1, String p2, String p3, String p4) { return null; }
}
