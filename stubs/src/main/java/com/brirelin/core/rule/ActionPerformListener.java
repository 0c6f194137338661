// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import java.util.*;

public interface ActionPerformListener {
    void actionPerformed(ActionPerformEvent event);
}
