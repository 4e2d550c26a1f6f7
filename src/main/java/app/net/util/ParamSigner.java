/*
 * Signs and checks request parameters: buildQuery joins the map into key=value pairs separated by
 * &, in the map's iteration order, and sign or verify pass that string with a key to SignHelper.
 * Both remove the signature entry from the caller's map first, so the map is changed in place.
 */
package app.net.util;

import java.util.Iterator;
import java.util.Map;

public class ParamSigner {

    /**
     * Cuts at the last occurrence of suffix anywhere in the text, not only at the end:
     * stripSuffix("a&b", "&") returns "a".
     */
    public static String stripSuffix(final String source, final String suffix) {
        if (isEmpty(source) || isEmpty(suffix)) {
            return source;
        }
        final int lastPos = source.lastIndexOf(suffix);
        return lastPos == -1 ? source : source.substring(0, lastPos);
    }


    public static boolean verify(Map<String, String> param, String md5key, String sign) throws IllegalArgumentException {
        param.remove("signature");

        String paramData = buildQuery(param);
        return SignHelper.verify(paramData, app.common.base.config.SignConfig.CHARSET, md5key,
                sign);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static String sign(Map<String, String> param, String md5Key) throws IllegalArgumentException, IllegalAccessException {
        param.remove("signature");

        String paramData = buildQuery(param);
        return SignHelper.sign(paramData, app.common.base.config.SignConfig.CHARSET, md5Key);

    }

    public static String buildQuery(Map<String, String> params) {
        if (params == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();

        // Example: {a=1, b=2} gives "a=1&b=2&", trimmed to "a=1&b=2"; an empty map gives "", and a
        // null value is appended as the text null.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            sb.append(entry.getKey()).append("=")
                    .append(entry.getValue()).append("&");

        }
        String queryString = sb.toString();
        queryString = queryString.endsWith("&") ? ParamSigner.stripSuffix(queryString, "&") : queryString;
        return queryString;
    }


}
