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

    public void debug(Class source, String message, String[] args) {
        if (isOn("DEBUG"))
            log("DEBUG", source, format(message, args));
    }
    public void error(Class source, String message, LogRegistry.FILTER_CONTEXT context) {
        if (isOn("ERROR"))
            log("ERROR", source, "[" + context + "] " + message);
    }
    public void error(Class source, String message, LogRegistry.FILTER_CONTEXT context, IUser user) {
        if (isOn("ERROR"))
            log("ERROR", source, "[" + context + "]" + (user != null ? "[" + user.getId() + "] " : " ") + message);
    }
    public void error(Class source, java.io.Serializable message) {
        if (!isOn("ERROR"))
            return;
        if (message instanceof Throwable)
            log("ERROR", source, stackTrace((Throwable) message));
        else
            log("ERROR", source, String.valueOf(message));
    }
    public static LogRegistry getInstance() { return INSTANCE; }
    public void info(Class source, String message) {
        if (logInfos())
            log("INFO", source, message);
    }
    public void info(Class source, String message, LogRegistry.FILTER_CONTEXT context, Object user) {
        if (logInfos())
            log("INFO", source, "[" + context + "]" + (user instanceof IUser ? "[" + ((IUser) user).getId() + "] " : user != null ? "[" + user + "] " : " ") + message);
    }
    public void info(Class source, String message, Object args) {
        if (!logInfos())
            return;
        if (args instanceof String[])
            log("INFO", source, format(message, (String[]) args));
        else
            log("INFO", source, "[" + args + "] " + message);
    }
    public boolean logInfos() { return isOn("INFO"); }
    public boolean logWarnings() { return isOn("WARN"); }
    public void printStackTrace(Throwable e) {
        if (isOn("ERROR"))
            log("ERROR", null, stackTrace(e));
    }
    public void setLogFileUrl(String logFileUrl) {
        _logFile = logFileUrl;
        File dir = new File(logFileUrl).getAbsoluteFile().getParentFile();
        if (dir != null)
            dir.mkdirs();
    }
    /** Levels by name (ERROR, WARN, INFO, DEBUG); only the named ones are written. */
    public void setLogLevels(String[] logLevels) {
        Set<String> levels = new HashSet<String>();
        for (String level : logLevels)
            levels.add(level.trim().toUpperCase());
        _levels = levels;
    }
    public void warn(Class source, String message) {
        if (logWarnings())
            log("WARN", source, message);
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
