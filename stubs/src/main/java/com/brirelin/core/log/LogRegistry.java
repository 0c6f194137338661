// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.log;

import com.brirelin.core.access.IUser;
import com.brirelin.core.error.Error;
import java.util.*;

public class LogRegistry {
    public void debug(Class p0, String p1, String[] p2) { }
    public void error(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2) { }
    public void error(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2, IUser p3) { }
    public void error(Class p0, java.io.Serializable p1) { }
    public static LogRegistry getInstance() { return null; }
    public void info(Class p0, String p1) { }
    public void info(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2, Object p3) { }
    public void info(Class p0, String p1, Object p2) { }
    public boolean logInfos() { return false; }
    public boolean logWarnings() { return false; }
    public void printStackTrace(Throwable p0) { }
    public void setLogFileUrl(String p0) { }
    public void setLogLevels(String[] p0) { }
    public void warn(Class p0, String p1) { }
    public enum FILTER_CONTEXT {
        Error, ErrorEvents, ErrorTemplate, LockRepresentation, ReleaseCache, ReleaseError, ReleaseRepresentation, RightsDOM, Runtime, SessionHandling, SessionHandlingAdd, SessionHandlingRemove;
    }
}
