/*
 * Lets okhttp send a PostRequest by handing the content type, the length and the body writing to
 * that request.
 */
package org.quaroro.client.body;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.quaroro.client.request.PostRequest;

/** The okhttp body of a PostRequest: type, length and bytes come from the request. */
public final class RequestBodyAdapter extends RequestBody {

    private final PostRequest request;

    public RequestBodyAdapter(PostRequest request) {
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return request.getMediaType();
    }

    @Override
    public long contentLength() {
        // This must equal the number of bytes writeBody writes, and okhttp treats -1 as an unknown
        // length.
        return request.getContentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        request.writeBody(sink);
    }
}
