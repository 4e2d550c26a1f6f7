/*
 * Computes MD5 digests and renders byte arrays as lowercase hex text.
 */
package app.net.util;

import java.security.MessageDigest;

public class DigestUtil {

    public static String toHex(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            int bt = bytes[i];
            // Bytes are signed, so -1 becomes 255 and renders as "ff"; values under 16 get a
            // leading zero, so 5 renders as "05", keeping two characters per byte.
            if (bt < 0) {
                bt += 256;
            }

            if (bt < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(bt));
        }
        return sb.toString();
    }

    public static String md5Hex(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            return DigestUtil.toHex(messageDigest.digest());
        } catch (Exception e) {
            return null;
        }
    }

}
