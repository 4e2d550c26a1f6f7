package org.quaroro.core.account.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

import org.brirotix.sdk.core.error.AccountException;
import org.brirotix.sdk.core.model.LoginUser;

/**
 * Session cookies: the Cookie a request carries (psu and token, signed over the body with psk)
 * and the cookies an answer sets, plain or encoded with the server key (base64 of the value XOR
 * the key).
 */
public final class CookieUtils {

    private CookieUtils() {
    }

    /**
     * The context is not used. Without sign, the cookie holds only psu and token.
     */
    public static String buildCookie(Context context, String token, String psu, String psk, String body, boolean sign)
            throws Exception {
        String cookie = "psu=" + psu + "; token=" + token;
        if (!sign) {
            return cookie;
        }
        // When signing, psk and body must not be null.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(psk.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        // The HMAC-SHA256 of the UTF-8 body is 32 bytes, which makes 43 characters of unpadded
        // URL-safe Base64.
        byte[] digest = mac.doFinal(body.getBytes(StandardCharsets.UTF_8));
        return cookie + "; sign=" + Base64.encodeToString(digest, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /** The session's cookie for a host: psu and token signed over the host, and psf. */
    public static String composeCookie(Context context, LoginUser user, String host) throws AccountException {
        // This check comes first, so a missing psk fails as "not logged in" instead of failing
        // inside the Mac.
        if (!AccountUtils.isValidAccount(user) || TextUtils.isEmpty(user.psk)) {
            throw new AccountException("not logged in");
        }
        try {
            // The host is the signed data here. psf is appended after the sign, unsigned.
            return buildCookie(context, user.token, user.psu, user.psk, host, true) + "; psf=" + user.psf;
        } catch (Exception e) {
            // Any signing failure comes out as an AccountException that keeps only the message.
            throw new AccountException(e.getMessage());
        }
    }

    public static Map<String, String> parseCookies(Headers headers) {
        return parseCookiesWithKey(headers, null);
    }

    /** Set-Cookie name=value pairs, values decoded with the key when one is given; null if none. */
    public static Map<String, String> parseCookiesWithKey(Headers headers, String key) {
        // Insertion order is kept. A repeated name takes the later value but keeps its first
        // position.
        Map<String, String> cookies = new LinkedHashMap<>();
        for (String header : headers.values("Set-Cookie")) {
            // Attributes after the first ';', such as Path or Expires, are dropped.
            String pair = header.split(";", 2)[0];
            int eq = pair.indexOf('=');
            // A pair without '=' or with an empty name is skipped.
            if (eq <= 0) {
                continue;
            }
            String value = pair.substring(eq + 1).trim();
            cookies.put(pair.substring(0, eq).trim(), TextUtils.isEmpty(key) ? value : decode(value, key));
        }
        // The result is null, not an empty map, when no header gave a usable pair.
        return cookies.isEmpty() ? null : cookies;
    }

    private static String decode(String value, String key) {
        // A value that is not valid Base64 makes decode throw IllegalArgumentException, which
        // reaches the caller.
        byte[] bytes = Base64.decode(value, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // The key repeats over the value: byte i is XORed with key byte i mod the key's
            // length.
            bytes[i] ^= keyBytes[i % keyBytes.length];
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
