// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.rule;

import com.brirelin.core.type.Type;
import java.util.*;

public class ActionPerformEvent {
    public ActionPerformEvent(Object p0, String p1, Object[] p2) {}
    public ActionPerformEvent(Object p0, String p1, String p2, Object[] p3) {}
    public ActionPerformEvent(Type p0, Type p1, String p2, String p3, Object[] p4) {}
    public boolean checkForRefresh() { return false; }
    public String getComponentID() { return null; }
    public Object getEvent() { return null; }
    public String getMethod() { return null; }
    public String getName() { return null; }
    public Object[] getParamValues() { return null; }
    public Type getSource() { return null; }
    public Type getTarget() { return null; }
    public boolean isNeedsRefresh() { return false; }
    public void setNeedsRefresh(boolean p0) { }
    public void setParamValues(Object[] p0) { }
}
