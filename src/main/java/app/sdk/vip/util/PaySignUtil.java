/*
 * Builds the nonce and signature for pay requests: createSign joins the sorted pairs and the
 * stored pay token into one string and hashes it.
 */
package app.sdk.vip.util;

import app.net.util.DigestUtil;
import app.pay.wechat.PayStore;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/** WeChat pay request signing: MD5 of the sorted pairs and the pay token as key, upper case. */
public final class PaySignUtil {

    private PaySignUtil() {
    }

    public static String createNonceStr() {
        byte[] bytes = new byte[16];
        // The 16 bytes come from SecureRandom and are hex-encoded by DigestUtil.
        new SecureRandom().nextBytes(bytes);
        return DigestUtil.toHex(bytes);
    }

    /**
     * The TreeMap gives key order, so {b=2, a=1} with token T signs "a=1&b=2&key=T". A null value
     * is written as "null". The hex digest is upper-cased with Locale.ROOT, so the result doesn't
     * depend on the device language.
     */
    public static String createSign(TreeMap<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(PayStore.INSTANCE.getPayToken());
        return DigestUtil.md5Hex(text.toString().getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
    }
}
