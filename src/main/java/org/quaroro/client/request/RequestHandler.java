/*
 * Contract for a request that is also an OkHttp interceptor, covering URL lookup, builder
 * preparation, body attachment, length measurement, and a writing state cleared by finishWriting.
 */
package org.quaroro.client.request;

import android.content.Context;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

import org.quaroro.client.HttpExecutor;

public interface RequestHandler extends Interceptor {
    boolean isWriting();

    void setCallback(HttpExecutor httpExecutor);

    void applyBody(Request.Builder builder);

    String getFileName();

    void finishWriting();

    String getTag();

    HttpUrl getHttpUrl() throws IOException;

    String getUrlString();

    void prepareRequest(Context context, Request.Builder builder);

    void measureContentLength() throws IOException;
}
