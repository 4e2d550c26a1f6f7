/*
 * Splits an order string on '&', then splits each pair at its first '=', so "k=a=b" gives the
 * value "a=b".
 */
package app.pay.alipay;

import java.util.HashMap;
import java.util.Map;

/** Reads the key=value pairs of an Alipay order string. */
final class OrderInfoParser {

    private OrderInfoParser() {
    }

    static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=' or an empty key are skipped, values are not URL-decoded, and a
            // repeated key keeps its last value. For example, "a=1&b=&=x&c" gives a=1 and b=.
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
