/*
 * Reads whole input streams into byte arrays, either directly with readAll or through raw-deflate
 * inflate or gzip gunzip decoding. Each method returns null instead of throwing when reading or
 * decoding fails.
 */
package app.network.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.zalteno.core.util.IoUtils;

public class StreamUtils {
    /// (data)	需要解压的数据流
    ///return byte[]	如果解压过程有问题，返回NULL
    public static byte[] inflate(InputStream data) {
        InflaterInputStream decompressStream = null;
        try {
            // Inflater(true) expects raw deflate without a zlib header, which matches what
            // PayloadBuilder.compress produces.
            decompressStream = new InflaterInputStream(data, new Inflater(true));
            // readAll catches its own errors, so a corrupt stream yields null from there.
            return readAll(decompressStream);
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(null);
            // Closing the wrapper also closes the stream that was passed in.
            IoUtils.closeQuietly(decompressStream);
        }
        return null;
    }

    public static byte[] gunzip(InputStream data) {
        GZIPInputStream decompressStream = null;
        ByteArrayOutputStream out = null;
        try {
            decompressStream = new GZIPInputStream(data);
            // available() serves only as a starting size hint, and the buffer grows as needed.
            out = new ByteArrayOutputStream(decompressStream.available());
            byte[] buff = new byte[1024];
            int len;
            // Reads until -1, copying each chunk of up to 1024 bytes.
            while ((len = decompressStream.read(buff, 0, buff.length)) != -1) {
                out.write(buff, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(decompressStream);
            IoUtils.closeQuietly(out);
        }
        return null;
    }

    public static byte[] readAll(InputStream data) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream(data.available());
            byte[] buff = new byte[8000];
            int len;
            // The loop stops on any return of 0 or less, not only on -1.
            while ((len = data.read(buff)) > 0) {
                out.write(buff, 0, len);
            }
            out.flush();
            return out.toByteArray();
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(out);
        }
        return null;
    }
}
