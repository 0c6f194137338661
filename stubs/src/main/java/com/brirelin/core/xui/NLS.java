// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

public class NLS {
    public String get(String key) { return null; }
    public String[] getTranslation(Type type, Object context, String key, String subKey, String attribute) { return null; }
}
