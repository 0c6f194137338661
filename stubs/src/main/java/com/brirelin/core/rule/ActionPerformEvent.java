// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import com.brirelin.core.ui.Visualizer;
import java.util.*;

/**
 * An action for the client: its name (the client function), the id of the element it works on
 * (or null for the elements of the target's visualizers), the parameters, and the source and
 * target types. The source may be a type, a visualizer (its model counts) or the document.
 */
public class ActionPerformEvent {
    private final Object _source;
    private final Type _target;
    private final String _componentID;
    private final String _name;
    private Object[] _params;
    private boolean _needsRefresh;

    public ActionPerformEvent(Object source, String name, Object[] params) {
        this(source, null, name, params);
    }
    public ActionPerformEvent(Object source, String componentID, String name, Object[] params) {
        this(source, typeOf(source), componentID, name, params);
    }
    public ActionPerformEvent(Type source, Type target, String componentID, String name, Object[] params) {
        this((Object) source, target, componentID, name, params);
    }

    private ActionPerformEvent(Object source, Type target, String componentID, String name, Object[] params) {
        _source = source;
        _target = target;
        _componentID = componentID;
        _name = name;
        _params = params;
    }

    /** Every event's name is looked at for whether it needs a redraw. */
    public boolean checkForRefresh() { return true; }
    public String getComponentID() { return _componentID; }
    /** The object that raised the event, as given. */
    public Object getEvent() { return _source; }
    public String getMethod() { return _name; }
    public String getName() { return _name; }
    public Object[] getParamValues() { return _params; }
    public Type getSource() { return typeOf(_source); }
    public Type getTarget() { return _target; }
    public boolean isNeedsRefresh() { return _needsRefresh; }
    public void setNeedsRefresh(boolean needsRefresh) { _needsRefresh = needsRefresh; }
    public void setParamValues(Object[] paramValues) { _params = paramValues; }

    private static Type typeOf(Object source) {
        if (source instanceof Type) return (Type) source;
        if (source instanceof Visualizer) return ((Visualizer) source).getModel();
        return null;
    }
}
