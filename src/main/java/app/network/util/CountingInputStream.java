/*
 * Wraps a stream and adds to bytesRead the bytes that pass through its read and skip calls, so
 * callers can see how far the stream has been consumed.
 */
package app.network.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends FilterInputStream {
    long bytesRead;
    InputStream source;

    public CountingInputStream(InputStream in) {
        super(in);
        bytesRead = 0L;
        source = in;
    }

    @Override
    public int read() throws IOException {
        int ret = source.read();
        // A return of -1 marks end of stream and is not a byte, so it is not counted.
        if (ret != -1) {
            bytesRead += 1L;
        }
        return ret;
    }

    @Override
    public long skip(long n) throws IOException {
        // Counts the bytes the source reports as skipped, which can be fewer than were asked for.
        n = source.skip(n);
        bytesRead += n;
        return n;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        len = source.read(b, off, len);
        // A return of -1 at end of stream, or 0 for an empty request, leaves the count unchanged.
        if (len > 0) {
            bytesRead += len;
        }
        return len;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int len = source.read(b);
        if (len > 0) {
            bytesRead += len;
        }
        return len;
    }
}
