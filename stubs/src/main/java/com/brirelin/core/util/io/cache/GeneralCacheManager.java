// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.cache;

import java.util.*;

/** Caches texts by key, keeping the most recently used ones. */
public class GeneralCacheManager {
    private static final int MAX_ENTRIES = 5000;
    private static final GeneralCacheManager INSTANCE = new GeneralCacheManager();

    private final Map<String, String> _cache = Collections.synchronizedMap(new LinkedHashMap<String, String>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX_ENTRIES;
        }
    });

    /** Keeps p2 under key p0; p1 names the context the value came from. */
    public void cache(String p0, String p1, String p2) { _cache.put(p0, p2); }
    public Object getCached(String p0) { return _cache.get(p0); }
    public static GeneralCacheManager getInstance() { return INSTANCE; }
}
