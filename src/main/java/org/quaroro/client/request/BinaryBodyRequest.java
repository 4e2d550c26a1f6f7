/*
 * Builds a binary POST body by raw-deflating the subclass payload through a stream keyed by
 * getEncryptionKey, then framing it. The frame is an optional header, a version byte, an optional
 * zero flag byte, the compressed length, a CRC32 of the compressed bytes, optional device info and
 * an optional footer, followed by the payload. measureContentLength can render the body once into
 * memory. Later writeBody calls then replay those exact bytes, and getContentLength reports their
 * size. Without measuring, the length stays -1 and each write rebuilds the body.
 */
package org.quaroro.client.request;

import android.content.Context;

import okio.BufferedSink;
import okio.Okio;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import okhttp3.MediaType;

import org.zalteno.core.util.IoUtils;
import org.quaroro.client.CanceledException;
import org.quaroro.client.HttpExecutor;
import org.quaroro.client.ProgressListener;
import org.quaroro.client.body.EncodingOutputStream;
import org.quaroro.client.error.BodyException;
import org.zenvenix.core.util.PackageInfoUtils;

public abstract class BinaryBodyRequest extends PostRequest {
    private ByteArrayOutputStream cachedBody;
    private long contentLength = -1;
    private final Context context;
    private final String fileName;
    // Set while the body is written into cachedBody to measure its length
    boolean measuring;

    protected abstract byte[] buildBody() throws IOException;

    public abstract byte getEncryptionKey();

    public abstract byte getVersion();

    public BinaryBodyRequest(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
    }

    private void writeDeviceInfo(BufferedSink sink) {
        try {
            CRC32 crc32 = new CRC32();
            crc32.update(getContext().getPackageName().getBytes());
            // The CRC32 value keeps 32 bits in a long, and the int cast keeps those bits, so the
            // result may be negative; writeInt writes it as four big-endian bytes.
            sink.writeInt((int) crc32.getValue());
            sink.writeInt(PackageInfoUtils.getVersionCode(getContext()));
        } catch (IOException e) {
        }
    }

    private byte[] compressBody() throws IOException {
        byte[] buildBody = buildBody();
        byte encryptionKey = getEncryptionKey();
        // Raw deflate at the highest level, passed through the key-based encoding stream
        Deflater deflater = new Deflater(9, true);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(new EncodingOutputStream(byteArrayOutputStream, encryptionKey), deflater);
        try {
            deflaterOutputStream.write(buildBody);
            deflaterOutputStream.flush();
            // finish pushes the remaining deflate output and end marker into the encoding stream
            // before the bytes are read; without it the array would hold a truncated stream.
            deflaterOutputStream.finish();
            buildBody = byteArrayOutputStream.toByteArray();
            return buildBody;
        } catch (Exception e) {
            buildBody = null;
            return buildBody;
        } finally {
            IoUtils.closeQuietly(deflaterOutputStream);
            // end releases the deflater's native memory; closing a DeflaterOutputStream does not
            // end a Deflater that was passed into it.
            deflater.end();
        }
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public void writeBody(BufferedSink sink) throws IOException {
        // The body is built fresh while measuring or when nothing is cached; otherwise the bytes
        // captured by measureContentLength are replayed, so the sent body matches the reported
        // length.
        if (this.measuring || this.cachedBody == null) {
            byte[] compressBody = compressBody();
            if (compressBody == null) {
                throw new BodyException("buildBody is null");
            }
            CRC32 crc32 = new CRC32();
            crc32.update(compressBody);
            // The checksum covers the compressed and encoded bytes, not the original body.
            int checksum = (int) crc32.getValue();
            writeHeader(sink);
            lVersionAndSizes:
            {
                sink.writeByte(getVersion());
                if (hasFlagByte()) {
                    sink.writeByte((byte) 0);
                }
                // For example, version 2 with no flag byte and an empty header gives a 9-byte
                // prefix of 1 version byte, 4 length bytes and 4 checksum bytes, plus 8 more when
                // device info is written.
                sink.writeInt(compressBody.length);
                sink.writeInt(checksum);
            }
            if (shouldWriteDeviceInfo()) {
                writeDeviceInfo(sink);
            }
            writeFooter(sink);
            sink.write(compressBody);
            // This counts only what the sink still buffers before flush, which can be less than
            // the full body once complete segments have been emitted downstream.
            long bufferedSize = sink.buffer().size();
            HttpExecutor httpExecutor = getCallback();
            if (httpExecutor != null) {
                ProgressListener progressListener = httpExecutor.getEventListener();
                if (progressListener != null) {
                    // getHttpUrl may build the URL at this point if it has not been built yet.
                    progressListener.onEvent(getHttpUrl().toString(), bufferedSize);
                }
            }
            sink.flush();
            return;
        }
        this.cachedBody.writeTo(sink.outputStream());
    }

    @Override
    public long getContentLength() {
        return this.contentLength;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Writes the body once into memory to learn its exact length; on errors other than
     * cancellation nothing is cached and the length stays unknown, so the body is built again when
     * sent and its error comes up then.
     */
    @Override
    public void measureContentLength() throws IOException {
        if (shouldMeasure()) {
            this.measuring = true;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // cachedBody is assigned before writing, so writeBody's null check alone would replay
            // this still-empty buffer; the measuring flag forces a real build.
            this.cachedBody = byteArrayOutputStream;
            BufferedSink sink = Okio.buffer(Okio.sink(byteArrayOutputStream));
            try {
                writeBody(sink);
            } catch (IOException e) {
                if (e instanceof CanceledException) {
                    throw e;
                }
                this.cachedBody = null;
            }
            this.measuring = false;
            // For example, a 340-byte rendering sets contentLength to 340, while a failed one
            // leaves -1.
            this.contentLength = this.cachedBody == null ? -1 : (long) this.cachedBody.size();
        }
    }

    protected boolean shouldWriteDeviceInfo() {
        return false;
    }

    protected void writeFooter(BufferedSink sink) {
    }

    protected boolean shouldMeasure() {
        return false;
    }

    protected boolean hasFlagByte() {
        return false;
    }

    protected void writeHeader(BufferedSink sink) throws IOException {
    }
}
