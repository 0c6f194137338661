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

    public XPathEncoder.ComponentKey decode(String id) {
        if (id == null || !id.startsWith("JID")) {
            return null;
        }
        int i = 3;
        int end = digits(id, i);
        Type model = end > i ? _types.get(Integer.valueOf(id.substring(i, end))) : null;
        if (model == null) {
            return null;
        }
        Type context = null;
        i = end;
        if (id.startsWith("_", i) && digits(id, i + 1) > i + 1) {
            end = digits(id, i + 1);
            context = _types.get(Integer.valueOf(id.substring(i + 1, end)));
            i = end;
        }
        ComponentKey key = new ComponentKey(model, context);
        if (id.startsWith("-", i)) {
            key.setSubID(id.substring(i + 1));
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

    public static XPathEncoder.ComponentKey decode(Document dom, String id) { return dom.getXPathEncoder().decode(id); }

    /** The id of the type in the given context (a Type or null). */
    public String doEncode(Type type, Object ctx) {
        _types.put(type.getTypeID(), type);
        StringBuilder id = new StringBuilder("JID").append(type.getTypeID());
        if (ctx instanceof Type) {
            Type context = (Type) ctx;
            _types.put(context.getTypeID(), context);
            id.append('_').append(context.getTypeID());
        }
        return id.toString();
    }

    public static String encode(Type type) { return encode(type, null); }

    public static String encode(Type type, Type context) {
        return type == null ? null : type.getDOM().getXPathEncoder().doEncode(type, context);
    }

    /** A type with the context of its view, as named by an element id. */
    public class ComponentKey {
        private final Type _model;
        private final Type _context;
        private String _subID;

        public ComponentKey(Type model, Type context) {
            _model = model;
            _context = context;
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

        public XPathEncoder.ComponentKey setSubID(String subID) {
            _subID = subID;
            return this;
        }
    }
}
