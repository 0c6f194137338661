// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import com.brirelin.core.type.Type;
import java.util.*;

public class XPathEncoder {
    public XPathEncoder.ComponentKey decode(String p0) { return null; }
    public static XPathEncoder.ComponentKey decode(Document p0, String p1) { return null; }
    public String doEncode(Type p0, Object p1) { return null; }
    public static String encode(Type p0) { return null; }
    public static String encode(Type p0, Type p1) { return null; }
    public class ComponentKey {
        public ComponentKey(Type p0, Type p1) {}
        public XPathEncoder.ComponentKey copy() { return null; }
        public String getCompID() { return null; }
        public String getContextKey() { return null; }
        public Type getContextModel() { return null; }
        public Type getModel() { return null; }
        public String getModelKey() { return null; }
        public String getSubID() { return null; }
        public XPathEncoder.ComponentKey setSubID(String p0) { return null; }
    }
}
