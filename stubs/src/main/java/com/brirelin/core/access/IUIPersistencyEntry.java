// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.access;

import java.util.*;

public interface IUIPersistencyEntry {
    boolean isConsumed();
    void setChanged(boolean changed);
    void setConsumed(boolean consumed);
    void setDBID(String uuid);
}
