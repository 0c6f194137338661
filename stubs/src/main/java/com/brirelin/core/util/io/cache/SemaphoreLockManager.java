// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.cache;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** One single-permit semaphore per id (e.g. a session), made on first use. */
public class SemaphoreLockManager {
    private static final SemaphoreLockManager INSTANCE = new SemaphoreLockManager();
    private final Map<String, java.util.concurrent.Semaphore> _semaphores = new ConcurrentHashMap<String, java.util.concurrent.Semaphore>();

    public static SemaphoreLockManager getInstance() { return INSTANCE; }
    public java.util.concurrent.Semaphore getSemaphore(String id) {
        return _semaphores.computeIfAbsent(id, k -> new java.util.concurrent.Semaphore(1));
    }
    /** Forgets the semaphore of id (its id has ended). */
    public void release(String id) {
        if (id != null)
            _semaphores.remove(id);
    }
}
