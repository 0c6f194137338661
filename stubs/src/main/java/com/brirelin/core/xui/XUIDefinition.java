// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import java.util.*;

/** A type's definition: the XUI entry of its xpath (or none) and the type's own style. */
public class XUIDefinition {
    private final GlobalDefinition.Entry _entry;
    private final StyleDefinition _style;
    private final BehaviourDefinition _behaviour = new BehaviourDefinition();

    XUIDefinition(GlobalDefinition global, Type type, GlobalDefinition.Entry entry) {
        _entry = entry;
        _style = new StyleDefinition(global, type, entry);
    }

    public BehaviourDefinition getBehaviour() { return _behaviour; }
    /** The entry's attribute, or null. */
    public String getProperty(String name) { return _entry != null ? _entry.attributes.get(name) : null; }
    public StyleDefinition getStyle() { return _style; }
    /** The xpath of the entry, or null for the defaults. */
    public String getXUIXPath() { return _entry != null ? _entry.xpath : null; }
    /** Entries are per xpath; the XUI has no entries for global schema types. */
    public boolean isGlobal() { return false; }
}
