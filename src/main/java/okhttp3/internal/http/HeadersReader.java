/*
 * Reads an HTTP header block line by line from an okio source until the blank line that ends it,
 * charging every line to one length budget shared by all reads on this reader.
 */
package okhttp3.internal.http;

import kotlin.jvm.internal.Intrinsics;

import okio.BufferedSource;

import java.io.IOException;

import okhttp3.Headers;

public final class HeadersReader {
    /**
     * Starts at 262144 and shrinks with each line, so after a 100-character line the next read may
     * scan at most 262044; a read that finds no line end within the budget throws instead of
     * growing without bound.
     */
    private long headerLimit = 262144;
    private final BufferedSource source;

    public HeadersReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
    }

    public final String readLine() throws IOException {
        String line = this.source.readUtf8LineStrict(this.headerLimit);
        this.headerLimit -= (long) line.length();
        return line;
    }

    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String line = readLine();
            if (line.length() == 0) {
                return builder.build();
            }
            builder.addLenient$okhttp(line);
        }
    }
}
