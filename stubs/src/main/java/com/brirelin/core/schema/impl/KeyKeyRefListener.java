// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema.impl;

import java.util.*;

public interface KeyKeyRefListener {
    void keyAdded(KeyKeyRefEvent event);
    void keyChanged(KeyKeyRefEvent event);
    void keyRefAdded(KeyKeyRefEvent event);
    void keyRefChanged(KeyKeyRefEvent event);
    void keyRefRemoved(KeyKeyRefEvent event);
    void keyRemoved(KeyKeyRefEvent event);
}
