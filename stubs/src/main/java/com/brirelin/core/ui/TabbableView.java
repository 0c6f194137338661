// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.Type;
import java.util.*;

public interface TabbableView {
    void showTab(Type selectedType, Object component);
}
