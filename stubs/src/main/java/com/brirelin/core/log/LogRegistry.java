// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.log;

import com.brirelin.core.access.IUser;
import com.brirelin.core.error.Error;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.*;

/**
 * Writes log lines to stdout and, once setLogFileUrl was called, appends them to that file.
 * Levels are ERROR, WARN, INFO and DEBUG; ERROR and WARN are on until setLogLevels says otherwise.
 */
public class LogRegistry {
    private static final LogRegistry INSTANCE = new LogRegistry();

    private Set<String> _levels = new HashSet<String>(Arrays.asList("ERROR", "WARN"));
    private String _logFile;

    public void debug(Class p0, String p1, String[] p2) {
        if (isOn("DEBUG"))
            log("DEBUG", p0, format(p1, p2));
    }
    public void error(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2) {
        if (isOn("ERROR"))
            log("ERROR", p0, "[" + p2 + "] " + p1);
    }
    public void error(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2, IUser p3) {
        if (isOn("ERROR"))
            log("ERROR", p0, "[" + p2 + "]" + (p3 != null ? "[" + p3.getId() + "] " : " ") + p1);
    }
    public void error(Class p0, java.io.Serializable p1) {
        if (!isOn("ERROR"))
            return;
        if (p1 instanceof Throwable)
            log("ERROR", p0, stackTrace((Throwable) p1));
        else
            log("ERROR", p0, String.valueOf(p1));
    }
    public static LogRegistry getInstance() { return INSTANCE; }
    public void info(Class p0, String p1) {
        if (logInfos())
            log("INFO", p0, p1);
    }
    public void info(Class p0, String p1, LogRegistry.FILTER_CONTEXT p2, Object p3) {
        if (logInfos())
            log("INFO", p0, "[" + p2 + "]" + (p3 instanceof IUser ? "[" + ((IUser) p3).getId() + "] " : p3 != null ? "[" + p3 + "] " : " ") + p1);
    }
    public void info(Class p0, String p1, Object p2) {
        if (!logInfos())
            return;
        if (p2 instanceof String[])
            log("INFO", p0, format(p1, (String[]) p2));
        else
            log("INFO", p0, "[" + p2 + "] " + p1);
    }
    public boolean logInfos() { return isOn("INFO"); }
    public boolean logWarnings() { return isOn("WARN"); }
    public void printStackTrace(Throwable p0) {
        if (isOn("ERROR"))
            log("ERROR", null, stackTrace(p0));
    }
    public void setLogFileUrl(String p0) {
        _logFile = p0;
        File dir = new File(p0).getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
    }
    /** Levels by name (ERROR, WARN, INFO, DEBUG); only the named ones are written. */
    public void setLogLevels(String[] p0) {
        Set<String> levels = new HashSet<String>();
        for (String level : p0)
            levels.add(level.trim().toUpperCase());
        _levels = levels;
    }
    public void warn(Class p0, String p1) {
        if (logWarnings())
            log("WARN", p0, p1);
    }

    private boolean isOn(String level) {
        return _levels.contains(level);
    }

    private static String format(String text, String[] args) {
        try {
            return args == null ? text : String.format(text, (Object[]) args);
        } catch (IllegalFormatException e) {
            return text + " " + Arrays.toString(args);
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    private synchronized void log(String level, Class source, String text) {
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + level + " "
            + (source != null ? source.getName() + ": " : "") + text;
        System.out.println(line);
        if (_logFile != null) {
            try (FileWriter out = new FileWriter(_logFile, true)) {
                out.write(line + System.lineSeparator());
            } catch (IOException e) {
                System.out.println("cannot write log file " + _logFile + ": " + e.getMessage());
            }
        }
    }

    public enum FILTER_CONTEXT {
        Error, ErrorEvents, ErrorTemplate, LockRepresentation, ReleaseCache, ReleaseError, ReleaseRepresentation, RightsDOM, Runtime, SessionHandling, SessionHandlingAdd, SessionHandlingRemove;
    }
}
