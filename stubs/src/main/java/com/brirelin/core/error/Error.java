// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.error;

import com.brirelin.core.type.Type;
import java.util.*;

public class Error {
    private final String _classification;
    private final Type _holder;
    private final String _message;

    public Error(String classification, Type holder, String message) {
        _classification = classification;
        _holder = holder;
        _message = message;
    }

    public String getClassification() { return _classification; }
    public Type getErrorHolder() { return _holder; }
    public String getMessageText() { return _message; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Error)) {
            return false;
        }
        Error e = (Error) o;
        return _holder == e._holder && Objects.equals(_message, e._message) && Objects.equals(_classification, e._classification);
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(_holder), _message, _classification);
    }

    @Override
    public String toString() {
        return _classification + ": " + (_holder != null ? _holder.getXPathLocation() + ": " : "") + _message;
    }
}
