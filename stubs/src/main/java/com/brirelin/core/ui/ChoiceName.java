// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import com.brirelin.core.type.CompositeType;
import com.brirelin.core.type.Type;
import java.util.*;

/** An option of a choice: the type name and the name shown; a blank type name is the "none" option. */
public class ChoiceName {
    private final String _typeName;
    private final String _visualName;

    public ChoiceName(String typeName, String visualName) {
        _typeName = typeName;
        _visualName = visualName;
    }
    /** The options of a choice: its composites. */
    public static ChoiceName[] get(CompositeType type) { return of(type.getComposites()); }
    /** The options of an abstract type: its derived types. */
    public static ChoiceName[] getAbstract(Type type) { return of(type.getDerivedTypes()); }
    public String getTypeName() { return _typeName; }
    public String getVisualName() { return _visualName; }
    public boolean isNone() { return _typeName == null || _typeName.trim().length() == 0; }

    private static ChoiceName[] of(List<Type> types) {
        List<ChoiceName> names = new ArrayList<ChoiceName>();
        if (types != null) {
            for (Type t : types)
                names.add(new ChoiceName(t.getName(), t.getVisualName() != null ? t.getVisualName() : t.getName()));
        }
        return names.toArray(new ChoiceName[names.size()]);
    }
}
