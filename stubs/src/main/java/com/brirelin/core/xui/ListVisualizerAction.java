// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.xui;

import com.brirelin.core.type.Type;
import com.brirelin.core.util.ListActionResult;
import java.util.*;

public class ListVisualizerAction {
    public Object getAction(Type p0) { return null; }
    public String getCSS() { return null; }
    public String getIDPrefix() { return null; }
    public String getImage() { return null; }
    public String getTitle() { return null; }
    public Type getType() { return null; }
    public boolean isRowAction() { return false; }
    public boolean isVisible() { return false; }
    public ListActionResult perform(String p0, javax.servlet.http.HttpServletRequest p1) { return null; }
    public void release() { }
    public void setContextType(Type p0) { }
    public void setType(Type p0) { }
}
