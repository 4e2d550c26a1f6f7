/*
 * Base request that builds its URL once and keeps it, builds its flag config once and keeps it,
 * and marks itself as writing when prepareRequest runs. prepareRequest adds common headers when
 * flag bit 0 is set, then calls configureRequest on the builder. Its interceptor passes the chain
 * straight through. The writing state stays set until finishWriting clears it.
 */
package org.quaroro.client.request;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.quaroro.client.BitFlags;
import org.quaroro.client.HeaderUtils;
import org.quaroro.client.HttpExecutor;

public abstract class AbstractRequest implements RequestHandler {
    private BitFlags bitFlags;
    private HttpExecutor callback;
    private String url;
    private boolean writing;

    protected abstract String buildUrl() throws IOException;

    @Deprecated
    public void configureRequest(Request.Builder builder) {
    }

    @Override
    public final boolean isWriting() {
        return this.writing;
    }

    protected HttpExecutor getCallback() {
        return this.callback;
    }

    @Override
    public void setCallback(HttpExecutor httpExecutor) {
        this.callback = httpExecutor;
    }

    @Override
    public final void finishWriting() {
        this.writing = false;
    }

    @Override
    @NonNull
    public final HttpUrl getHttpUrl() throws IOException {
        // buildUrl is called only while the cached URL is null or empty, so after the first
        // non-empty result it is never called again; an empty result throws IllegalStateException
        // on every call.
        if (TextUtils.isEmpty(this.url)) {
            this.url = buildUrl();
        }
        if (!TextUtils.isEmpty(this.url)) {
            HttpUrl httpUrl = HttpUrl.parse(this.url);
            if (httpUrl != null) {
                return httpUrl;
            }
            // A non-empty string that HttpUrl.parse rejects, such as one without an http or https
            // scheme, fails here as an IOException that carries the text.
            throw new IOException("Illegal url:" + this.url);
        }
        throw new IllegalStateException("Url is empty");
    }

    protected BitFlags createConfig() {
        return BitFlags.EMPTY;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (Exception e) {
            // Wrapping every exception, runtime ones included, means callers of the chain see only
            // IOException.
            throw new IOException(e);
        }
    }

    public final BitFlags getConfig() {
        if (this.bitFlags == null) {
            this.bitFlags = createConfig();
            // A subclass that returns null from createConfig falls back to BitFlags.EMPTY, so
            // getConfig never returns null.
            if (this.bitFlags == null) {
                this.bitFlags = BitFlags.EMPTY;
            }
        }
        return this.bitFlags;
    }

    @Override
    public void prepareRequest(Context context, Request.Builder builder) {
        this.writing = true;
        // Bit 0 of the flags asks for the common headers
        if ((getFlags() & 1) == 1) {
            HeaderUtils.addHeaders(context, builder);
        }
        // This runs after the common headers are added, so a subclass sees them already on the
        // builder.
        configureRequest(builder);
    }

    protected long getFlags() {
        // The default of zero leaves bit 0 clear, so prepareRequest adds no common headers.
        return 0;
    }

    @Override
    public String getTag() {
        return null;
    }
}
