// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io.classloader;

import java.util.*;

/**
 * The class loader of an application context. No classes are stored in a database here: it loads
 * through the loader of the thread that first asked for the context.
 */
public class DBClassLoader extends ClassLoader {
    private static final Map<String, DBClassLoader> INSTANCES = new HashMap<String, DBClassLoader>();

    private DBClassLoader(ClassLoader parent) {
        super(parent);
    }
    public static DBClassLoader getInstance(String applicationContext) {
        synchronized (INSTANCES) {
            return INSTANCES.computeIfAbsent(applicationContext, k -> {
                ClassLoader parent = Thread.currentThread().getContextClassLoader();
                return new DBClassLoader(parent != null ? parent : DBClassLoader.class.getClassLoader());
            });
        }
    }
}
