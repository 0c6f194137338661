// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.classloader;

import java.util.*;

public class DBClassLoader extends ClassLoader {
    public static DBClassLoader getInstance(String p0) { return null; }
}
