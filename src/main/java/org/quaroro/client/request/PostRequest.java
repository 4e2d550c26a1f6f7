/*
 * Base for POST requests. applyBody attaches a RequestBodyAdapter built around this request, and
 * the URL comes from getUrlString.
 */
package org.quaroro.client.request;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Request;

import org.quaroro.client.body.RequestBodyAdapter;

import okio.BufferedSink;

public abstract class PostRequest extends AbstractRequest {
    private final RequestBodyAdapter requestBody = new RequestBodyAdapter(this);

    public abstract MediaType getMediaType();

    public abstract void writeBody(BufferedSink sink) throws IOException;

    @Override
    public final void applyBody(Request.Builder builder) {
        builder.post(this.requestBody);
    }

    @Override
    protected final String buildUrl() {
        return getUrlString();
    }

    public long getContentLength() {
        // The default of -1 means the length is unknown unless a subclass measures it.
        return -1;
    }

    @Override
    public void measureContentLength() throws IOException {
    }
}
