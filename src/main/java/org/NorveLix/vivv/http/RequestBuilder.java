/*
 * Holds one request's settings, which OkHttpRequest and ResponseCallback read through package
 * access; METHOD_POST and METHOD_GET select the verb in execute.
 */
package org.NorveLix.vivv.http;

import java.util.List;

import org.quaroro.request.Codec;
import org.quaroro.request.Invocation;
import org.quaroro.request.Listener;
import org.quaroro.request.Loader;

public abstract class RequestBuilder<T> implements org.zenvenix.core.http.request.RequestBuilder<T> {
    public static final int METHOD_POST = 0x11;
    public static final int METHOD_GET = 0x22;
    int method;
    String url;
    T body;
    Listener callback;
    Loader parser;
    List<Codec> interceptors;
    Invocation task;

    public RequestBuilder(Invocation task) {
        this.task = task;
    }
}
