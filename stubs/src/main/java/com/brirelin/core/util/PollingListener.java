// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.util.*;

public interface PollingListener {
    String getID();
    void progress(String id, String divId, String value);
}
