// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import java.util.*;

/**
 * Turns a type (with the context type of its view) into the element id used in the pages, and back.
 * An id is "JID" + the type's id number, "_" + the context's id number when there is a context, and
 * "-" + a sub id for part of a component: letters, digits, "_" and "-" only, safe in HTML ids, CSS
 * selectors and URLs. Whatever follows the numbers otherwise (e.g. "_cell_1") is ignored on decoding.
 */
public class XPathEncoder {
    private final Map<Integer, Type> _types = Collections.synchronizedMap(new HashMap<Integer, Type>());

    public XPathEncoder.ComponentKey decode(String p0) {
        if (p0 == null || !p0.startsWith("JID")) {
            return null;
        }
        int i = 3;
        int end = digits(p0, i);
        Type model = end > i ? _types.get(Integer.valueOf(p0.substring(i, end))) : null;
        if (model == null) {
            return null;
        }
        Type context = null;
        i = end;
        if (p0.startsWith("_", i) && digits(p0, i + 1) > i + 1) {
            end = digits(p0, i + 1);
            context = _types.get(Integer.valueOf(p0.substring(i + 1, end)));
            i = end;
        }
        ComponentKey key = new ComponentKey(model, context);
        if (p0.startsWith("-", i)) {
            key.setSubID(p0.substring(i + 1));
        }
        return key;
    }

    private static int digits(String s, int from) {
        int i = from;
        while (i < s.length() && Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i;
    }

    public static XPathEncoder.ComponentKey decode(Document p0, String p1) { return p0.getXPathEncoder().decode(p1); }

    /** The id of the type in the given context (a Type or null). */
    public String doEncode(Type p0, Object p1) {
        _types.put(p0.getTypeID(), p0);
        StringBuilder id = new StringBuilder("JID").append(p0.getTypeID());
        if (p1 instanceof Type) {
            Type context = (Type) p1;
            _types.put(context.getTypeID(), context);
            id.append('_').append(context.getTypeID());
        }
        return id.toString();
    }

    public static String encode(Type p0) { return encode(p0, null); }

    public static String encode(Type p0, Type p1) {
        return p0 == null ? null : p0.getDOM().getXPathEncoder().doEncode(p0, p1);
    }

    /** A type with the context of its view, as named by an element id. */
    public class ComponentKey {
        private final Type _model;
        private final Type _context;
        private String _subID;

        public ComponentKey(Type p0, Type p1) {
            _model = p0;
            _context = p1;
        }

        public XPathEncoder.ComponentKey copy() {
            return new ComponentKey(_model, _context).setSubID(_subID);
        }

        /** The element id of the component (with its sub id). */
        public String getCompID() {
            return doEncode(_model, _context) + (_subID != null ? "-" + _subID : "");
        }

        public String getContextKey() { return _context != null ? _context.getXPathLocation() : null; }
        public Type getContextModel() { return _context; }
        public Type getModel() { return _model; }
        public String getModelKey() { return _model.getXPathLocation(); }
        public String getSubID() { return _subID; }

        public XPathEncoder.ComponentKey setSubID(String p0) {
            _subID = p0;
            return this;
        }
    }
}
