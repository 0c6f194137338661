// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import com.brirelin.core.dom.Document;
import java.util.*;

public class GUIComponentNLS {
    public static GUIComponentNLS getInstance() { return null; }
    public String getNLSNoneText(Document p0) { return null; }
    public String getNLSText(Document p0, String p1, String p2) { return null; }
    public String getNLSText(Document p0, String p1, String p2, String[] p3) { return null; }
    public String getNLSText(String p0, String p1) { return null; }
    public String getNLSText(String p0, String p1, String p2) { return null; }
    public String getNLSText(String p0, String p1, String p2, String[] p3) { return null; }
}
