/*
 * Converts between strings and bytes through one shared Codec instance.
 */
package app.net.util;

import java.nio.charset.Charset;

public class TextCodec {


    private static final app.common.base.codec.Codec codec = app.common.base.codec.Codec.getInstance();

    static {
        Charset.defaultCharset();
    }


    /**
     * Rejects null with IllegalArgumentException, then returns the Codec's decode of the string;
     * decode below returns the Codec's encode of the bytes.
     */
    public static byte[] encode(String s) {
        Preconditions.checkNotNull(s, "要进行解码的数据不能为null!");
        return codec.decode(s);
    }

    public static String decode(byte[] bs) {
        return codec.encode(bs);
    }
}
