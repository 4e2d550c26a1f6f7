package app.net.util;

import java.nio.charset.Charset;

/** MD5 signatures: the hex MD5 of the text followed by the key. */
public final class SignHelper {

    private SignHelper() {
    }

    public static String sign(String data, String charset, String key) {
        // Data "a=1" with key "k" hashes the text "a=1k".
        return DigestUtil.md5Hex((data + key).getBytes(Charset.forName(charset)));
    }

    public static boolean verify(String data, String charset, String key, String sign) {
        String expected = sign(data, charset, key);
        // Compared ignoring case, so upper- and lower-case hex both match.
        return expected != null && expected.equalsIgnoreCase(sign);
    }
}
