// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util.io;

import com.brirelin.core.util.StringUtil;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;

public class FileHelper {
    public static boolean fileExist(String p0) { return p0 != null && new File(p0).exists(); }
    /** The extension with its dot (".xsd"), or "" if the name has none. */
    public static String getFileNameExtension(java.io.File p0) {
        String name = p0.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }
    /** The stream's text in encoding p1 (UTF-8 if null). */
    public static String readAsString(java.io.InputStream p0, Object p1) {
        try (InputStream in = p0) {
            return new String(in.readAllBytes(), p1 != null ? Charset.forName(p1.toString()) : StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /** The lines, each split at p1; empty lines are left out, null if there are none. */
    public static String[][] readDelimFile(java.io.LineNumberReader p0, String p1) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            String line;
            while ((line = p0.readLine()) != null) {
                if (line.trim().length() > 0)
                    rows.add(StringUtil.split(line, p1));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows.isEmpty() ? null : rows.toArray(new String[rows.size()][]);
    }
    public static String readFileAsString(java.net.URL p0) throws java.io.IOException {
        try (InputStream in = p0.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    public static void save(String p0, java.io.File p1) {
        try {
            File dir = p1.getAbsoluteFile().getParentFile();
            if (dir != null)
                dir.mkdirs();
            Files.write(p1.toPath(), p0.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public static void write(java.io.InputStream p0, javax.servlet.ServletOutputStream p1) {
        try {
            p0.transferTo(p1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
