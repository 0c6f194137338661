// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.cache;

import java.util.*;

public class GeneralCacheManager {
    public void cache(String p0, String p1, String p2) { }
    public Object getCached(String p0) { return null; }
    public static GeneralCacheManager getInstance() { return null; }
}
