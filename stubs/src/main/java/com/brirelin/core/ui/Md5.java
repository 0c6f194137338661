// Stand-in for the engine library com.brirelin.core, which cannot be had: a plain replacement with the members its callers use.
package com.brirelin.core.ui;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.*;

public class Md5 {
    /** The MD5 hash of the text (UTF-8) as 32 lower-case hex digits. */
    public static String createHash(String id) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest)
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
