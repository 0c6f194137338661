// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import java.util.*;

public interface Action {
    void perform(Type source, Type target, EventObject event);
    void release(Document dom);
}
