// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.*;

public class URLHelper {
    /** The last part of the URL's path. */
    public static String getFileName(java.net.URL p0) {
        String path = p0.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
    /** p1's path relative to the directory p0, with "/" separators. */
    public static String getRelativePath(java.io.File p0, java.io.File p1) {
        return p0.getAbsoluteFile().toURI().relativize(p1.getAbsoluteFile().toURI()).getPath();
    }
    public static java.net.URI getUri(java.net.URL p0) {
        try {
            return p0.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    /** An absolute URL or an absolute file path as URL; null for a relative name or null. */
    public static java.net.URL getUserURL(String p0) {
        if (p0 == null || p0.length() == 0)
            return null;
        try {
            if (hasScheme(p0))
                return new URL(p0);
        } catch (MalformedURLException e) {
            // not a URL: try it as a file path
        }
        File file = new File(p0);
        try {
            return file.isAbsolute() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
    /** p1 resolved against p0 (p1 may itself be a full URL); null if it cannot be resolved. */
    public static java.net.URL getUserURL(java.net.URL p0, String p1) {
        if (p1 == null || (p0 == null && !hasScheme(p1)))
            return null;
        try {
            return hasScheme(p1) ? new URL(p1) : new URL(p0, p1);
        } catch (MalformedURLException e) {
            return null;
        }
    }
    /** As getUserURL(URL, String); with p2 also null if the resource cannot be opened. */
    public static java.net.URL getUserURL(java.net.URL p0, String p1, boolean p2) {
        URL url = getUserURL(p0, p1);
        if (url != null && p2) {
            try {
                openStream(url);
            } catch (UncheckedIOException e) {
                return null;
            }
        }
        return url;
    }
    /** Opens and closes the URL; fails if it cannot be read. */
    public static void openStream(java.net.URL p0) {
        try (InputStream in = p0.openStream()) {
            in.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /** p1 relative to the folder of p0, or null. */
    public static java.net.URI relativize(java.net.URL p0, java.net.URL p1) {
        try {
            URI base = p0.toURI();
            if (!base.getPath().endsWith("/"))
                base = base.resolve(".");
            return base.relativize(p1.toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static boolean hasScheme(String s) {
        return s.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]+:.*");
    }
}
