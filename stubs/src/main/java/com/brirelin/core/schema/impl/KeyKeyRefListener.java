// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.schema.impl;

import java.util.*;

public interface KeyKeyRefListener {
    void keyAdded(KeyKeyRefEvent p0);
    void keyChanged(KeyKeyRefEvent p0);
    void keyRefAdded(KeyKeyRefEvent p0);
    void keyRefChanged(KeyKeyRefEvent p0);
    void keyRefRemoved(KeyKeyRefEvent p0);
    void keyRemoved(KeyKeyRefEvent p0);
}
