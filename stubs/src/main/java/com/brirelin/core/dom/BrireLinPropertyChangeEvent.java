// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.dom;

import java.util.*;

/** A change of a value of a type (the source), with the request data that caused it (may be null). */
public class BrireLinPropertyChangeEvent extends java.beans.PropertyChangeEvent {
    private EventSource _eventSource;

    protected BrireLinPropertyChangeEvent() { super(new Object(), null, null, null); }

    public BrireLinPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue, EventSource eventSource) {
        super(source, propertyName, oldValue, newValue);
        _eventSource = eventSource;
    }

    public EventSource getEventSource() { return _eventSource; }
}
