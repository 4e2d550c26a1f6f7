package app.network.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.zalteno.core.util.IoUtils;

public class StreamUtils {
    /// (data)	需要解压的数据流
    ///return byte[]	如果解压过程有问题，返回NULL
    public static byte[] inflate(InputStream data) {
        InflaterInputStream decompressStream = null;
        BufferedReader br = null;
        try {
            decompressStream = new InflaterInputStream(data, new Inflater(true));
            br = new BufferedReader(new InputStreamReader(decompressStream));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString().getBytes("utf-8");
        } catch (Exception ex) {
        } finally {
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(decompressStream);
            IoUtils.closeQuietly(br);
        }
        return null;
    }

    public static byte[] gunzip(InputStream data) {
        GZIPInputStream decompressStream = null;
        ByteArrayOutputStream out = null;
        try {
            decompressStream = new GZIPInputStream(data);
            out = new ByteArrayOutputStream(decompressStream.available());
            byte[] buff = new byte[1024];
            int len;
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
