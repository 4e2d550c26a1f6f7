/*
 * Changes a byte array step by step through chained calls, and each step replaces the held data
 * with its own output. The steps add a 16-bit length prefix, XOR-mask the data behind a type,
 * length and CRC32 header, or apply raw deflate compression. getData returns the current bytes.
 * Errors inside a step go to logError, and the step keeps whatever bytes were already written.
 */
package app.network.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.zalteno.core.util.IoUtils;

public class PayloadBuilder {
    private byte[] data;

    public PayloadBuilder(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public PayloadBuilder withLengthPrefix() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Only the low 16 bits of the length are written, big-endian, so a 70000-byte array
            // gets the prefix 4464.
            dataOutputStream.writeShort(data.length & 0xFFFF);
            dataOutputStream.write(data);
            dataOutputStream.flush();
        } catch (Exception ex) {
            logError(ex);
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(dataOutputStream);
        }
        // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read here.
        data = byteArrayOutputStream.toByteArray();
        return this;
    }

    // Layout: type byte, length, CRC32 of the XOR-masked data, then the masked data.
    public PayloadBuilder encodeWithHeader(int type, int key) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            // Only the low 8 bits of type are written, and the length after it takes 4 bytes, so
            // 10 data bytes give 19 bytes in total.
            dataOutputStream.write(type);
            int size = data.length;
            dataOutputStream.writeInt(size);
            int num = 0;
            while (num < size) {
                // The array is masked in place, so the array passed to the constructor changes
                // too; only the low 8 bits of key take effect.
                data[num] = (byte) (data[num] ^ key);
                num++;
            }
            CRC32 crc32Value = new CRC32();
            // The checksum covers the masked bytes, not the original ones.
            crc32Value.update(data);
            dataOutputStream.writeInt((int) crc32Value.getValue());
            dataOutputStream.write(data);
            dataOutputStream.flush();
        } catch (Exception ex) {
            logError(ex);
        } finally {
            IoUtils.closeQuietly(byteArrayOutputStream);
            IoUtils.closeQuietly(dataOutputStream);
        }
        data = byteArrayOutputStream.toByteArray();
        return this;
    }

    public PayloadBuilder compress() {
        // With nowrap set to true, the output is raw deflate with no zlib header or checksum,
        // which is the form StreamUtils.inflate reads back.
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater);
        try {
            deflaterOutputStream.write(data);
        } catch (Exception ex) {
            logError(ex);
        }
        try {
            // finish writes the remaining compressed bytes and the end-of-stream marker; without
            // it the output would be cut short.
            deflaterOutputStream.finish();
            deflaterOutputStream.flush();
        } catch (IOException ex) {
            logError(ex);
        } finally {
            IoUtils.closeQuietly(deflaterOutputStream);
            IoUtils.closeQuietly(byteArrayOutputStream);
            // Closing the stream does not end a Deflater passed in from outside, so its native
            // memory is released here.
            deflater.end();
        }
        data = byteArrayOutputStream.toByteArray();
        return this;
    }

    public static void logError(Throwable ex) {
    }
}
