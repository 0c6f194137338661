// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

public interface DOMChangeListener {
    void domChanged(DOMChangeEvent event);
}
