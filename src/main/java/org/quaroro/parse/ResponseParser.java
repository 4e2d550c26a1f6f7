/*
 * Turns a binary okhttp response into a Result. The subclass first reads its header from the
 * stream, the remaining bytes are XOR-unmasked with the request's key and raw-inflated, and the
 * subclass then parses the inflated bytes. Without a BinaryBodyRequest set as the handler, the key
 * is 0 and the bytes pass through the XOR unchanged.
 */
package org.quaroro.parse;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSource;

import org.quaroro.client.Result;
import org.quaroro.client.request.BinaryBodyRequest;
import org.quaroro.client.request.RequestHandler;

/**
 * Reads a binary answer: the subclass reads the header, then the rest is unmasked with the
 * request's key (the reverse of BinaryBodyRequest's XOR over raw deflate) and handed to parseBody.
 */
public abstract class ResponseParser<T> {

    private final Context context;
    /**
     * Set after construction, and only a BinaryBodyRequest handler supplies a key.
     */
    private RequestHandler requestHandler;

    public ResponseParser(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    public void setRequestHandler(RequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    protected abstract void readHeader(BufferedSource source) throws IOException;

    protected abstract T parseBody(ByteBuffer body);

    public Result<T> parse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty response");
        }
        BufferedSource source = body.source();
        // The header has to be consumed first so that readByteArray gets only the masked payload.
        readHeader(source);
        byte[] masked = source.readByteArray();
        byte key = requestHandler instanceof BinaryBodyRequest ? ((BinaryBodyRequest) requestHandler).getEncryptionKey() : 0;
        for (int i = 0; i < masked.length; i++) {
            masked[i] ^= key;
        }
        // nowrap=true expects raw deflate data with no zlib header or checksum.
        Inflater inflater = new Inflater(true);
        try {
            inflater.setInput(masked);
            // The buffer starts at four times the compressed size as a first guess and grows as
            // needed.
            ByteArrayOutputStream out = new ByteArrayOutputStream(masked.length * 4);
            byte[] chunk = new byte[4096];
            while (!inflater.finished()) {
                int n = inflater.inflate(chunk);
                // Stops when inflate makes no progress because the input ran out or a dictionary
                // is needed, which avoids an endless loop on truncated data, and the output so far
                // is still parsed.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(chunk, 0, n);
            }
            return new Result<>(parseBody(ByteBuffer.wrap(out.toByteArray())));
        } catch (DataFormatException e) {
            // Corrupt deflate data comes out as an IOException, like any other read failure.
            throw new IOException(e);
        } finally {
            // end() frees the inflater's native memory whether parsing succeeds or fails.
            inflater.end();
        }
    }
}
