// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public class RollingStack {
    public RollingStack(int p0) {}
    public void clear() { }
    public boolean empty() { return false; }
    public Object peek() { return null; }
    public void pushUnique(Object p0) { }
}
