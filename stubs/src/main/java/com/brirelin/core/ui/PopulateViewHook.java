// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import java.util.*;

public interface PopulateViewHook {
    void populateView(Visualizer vis);
}
