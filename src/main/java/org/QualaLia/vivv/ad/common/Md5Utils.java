/*
 * Hashes a string with MD5 and renders the digest as lowercase hex.
 */
package org.QualaLia.vivv.ad.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class Md5Utils {
    public static String toHex(byte[] bytes) {
        if (bytes.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            // Masking with 255 turns a signed byte into 0–255, so -1 becomes "ff" and 10 becomes
            // "a", which is padded to "0a"; a 16-byte MD5 digest gives 32 characters.
            String hexString = Integer.toHexString(b & 255);
            if (hexString.length() < 2) {
                sb.append(0);
            }
            sb.append(hexString);
        }
        return sb.toString();
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            return toHex(digest.digest());
        } catch (Exception e) {
            // Any failure gives an empty string rather than an exception.
            return "";
        }
    }
}
