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
    public static boolean fileExist(String path) { return path != null && new File(path).exists(); }
    /** The extension with its dot (".xsd"), or "" if the name has none. */
    public static String getFileNameExtension(java.io.File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }
    /** The stream's text in encoding encoding (UTF-8 if null). */
    public static String readAsString(java.io.InputStream stream, Object encoding) {
        try (InputStream in = stream) {
            return new String(in.readAllBytes(), encoding != null ? Charset.forName(encoding.toString()) : StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /** The lines, each split at delimiter; empty lines are left out, null if there are none. */
    public static String[][] readDelimFile(java.io.LineNumberReader reader, String delimiter) {
        List<String[]> rows = new ArrayList<String[]>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0)
                    rows.add(StringUtil.split(line, delimiter));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return rows.isEmpty() ? null : rows.toArray(new String[rows.size()][]);
    }
    public static String readFileAsString(java.net.URL url) throws java.io.IOException {
        try (InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    public static void save(String content, java.io.File file) {
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null)
                dir.mkdirs();
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    public static void write(java.io.InputStream content, javax.servlet.ServletOutputStream out) {
        try {
            content.transferTo(out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
