package org.quaroro.core.http;

import okhttp3.Request;
import okhttp3.Response;

import org.quaroro.request.Codec;

/**
 * A codec that changes the outgoing request and leaves the answer alone.
 */
public abstract class RequestInterceptor implements Codec<Response, Request> {

    /**
     * The Cookie header value to send to the given host.
     */
    public abstract String getCookie(String host);

    @Override
    public Response encode(Response response) {
        // Both directions return null here. Subclasses override the one they use.
        return null;
    }

    @Override
    public Request decode(Request request) {
        return null;
    }
}
