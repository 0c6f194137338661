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
    public static String getFileName(java.net.URL url) {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }
    /** file's path relative to the directory directory, with "/" separators. */
    public static String getRelativePath(java.io.File directory, java.io.File file) {
        return directory.getAbsoluteFile().toURI().relativize(file.getAbsoluteFile().toURI()).getPath();
    }
    public static java.net.URI getUri(java.net.URL url) {
        try {
            return url.toURI();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
    /** An absolute URL or an absolute file path as URL; null for a relative name or null. */
    public static java.net.URL getUserURL(String location) {
        if (location == null || location.length() == 0)
            return null;
        try {
            if (hasScheme(location))
                return new URL(location);
        } catch (MalformedURLException e) {
            // not a URL: try it as a file path
        }
        File file = new File(location);
        try {
            return file.isAbsolute() ? file.toURI().toURL() : null;
        } catch (MalformedURLException e) {
            return null;
        }
    }
    /** location resolved against base (location may itself be a full URL); null if it cannot be resolved. */
    public static java.net.URL getUserURL(java.net.URL base, String location) {
        if (location == null || (base == null && !hasScheme(location)))
            return null;
        try {
            return hasScheme(location) ? new URL(location) : new URL(base, location);
        } catch (MalformedURLException e) {
            return null;
        }
    }
    /** As getUserURL(URL, String); with mustExist also null if the resource cannot be opened. */
    public static java.net.URL getUserURL(java.net.URL base, String location, boolean mustExist) {
        URL url = getUserURL(base, location);
        if (url != null && mustExist) {
            try {
                openStream(url);
            } catch (UncheckedIOException e) {
                return null;
            }
        }
        return url;
    }
    /** Opens and closes the URL; fails if it cannot be read. */
    public static void openStream(java.net.URL url) {
        try (InputStream in = url.openStream()) {
            in.read();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
    /** url relative to the folder of baseURL, or null. */
    public static java.net.URI relativize(java.net.URL baseURL, java.net.URL url) {
        try {
            URI base = baseURL.toURI();
            if (!base.getPath().endsWith("/"))
                base = base.resolve(".");
            return base.relativize(url.toURI());
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private static boolean hasScheme(String s) {
        return s.matches("(?s)[a-zA-Z][a-zA-Z0-9+.-]+:.*");
    }
}
