// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.cache;

import java.util.*;

public class SemaphoreLockManager {
    public static SemaphoreLockManager getInstance() { return null; }
    public java.util.concurrent.Semaphore getSemaphore(String p0) { return null; }
    public void release(String p0) { }
}
