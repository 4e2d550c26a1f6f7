/*
 * Wraps Android's Base64 in one shared, stateless instance; encode and decode both use NO_WRAP, so
 * encoded text has no line breaks.
 */
package app.common.base.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** A Base64 text codec. */
public final class Codec {

    private static final Codec INSTANCE = new Codec();

    private Codec() {
    }

    public static Codec getInstance() {
        return INSTANCE;
    }

    public String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public byte[] decode(String text) {
        // Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
