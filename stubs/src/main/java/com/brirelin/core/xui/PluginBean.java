// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

public class PluginBean {
    public String getName() { return null; }
    public Class<?>[] getParameterClasses() { return null; }
    public Object[] getParameters(Type p0) { return null; }
    public Class<?> getPluginClass(ClassLoader p0) { return null; }
}
