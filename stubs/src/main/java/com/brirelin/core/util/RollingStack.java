// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

/** A stack of at most a given number of entries; pushing more drops the oldest. */
public class RollingStack {
    private final int _max;
    private final LinkedList<Object> _entries = new LinkedList<Object>();

    public RollingStack(int max) { _max = max; }
    public void clear() { _entries.clear(); }
    public boolean empty() { return _entries.isEmpty(); }
    public Object peek() { return _entries.isEmpty() ? null : _entries.getFirst(); }
    /** Puts entry on top, taking out an equal entry further down. */
    public void pushUnique(Object entry) {
        _entries.remove(entry);
        _entries.addFirst(entry);
        while (_entries.size() > _max)
            _entries.removeLast();
    }
}
