package org.zalteno.core.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a value for use in a request header (URL-safe Base64, one line). */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String value) {
        // '=' padding is kept, e.g. "ab" becomes "YWI=". A null value throws.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
