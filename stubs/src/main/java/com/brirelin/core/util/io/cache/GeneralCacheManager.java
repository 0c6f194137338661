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

    /** Keeps value under key key; cacheContext names the context the value came from. */
    public void cache(String key, String cacheContext, String value) { _cache.put(key, value); }
    public Object getCached(String key) { return _cache.get(key); }
    public static GeneralCacheManager getInstance() { return INSTANCE; }
}
