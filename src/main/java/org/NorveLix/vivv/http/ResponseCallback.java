/*
 * Turns OkHttp results into listener calls on the main thread. onResponse decodes the body into
 * responseString, then parses it and calls onSuccess or onError followed by onFinish. It does this
 * directly when already on the main thread and otherwise through SuccessRunnable posted to the
 * owner's Handler; onFailure does the same with FailureRunnable. Both methods also report the URL
 * and an outcome string to the AccountSdk result callback when one is registered.
 */
package org.NorveLix.vivv.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.brirotix.sdk.core.AccountSdk;

class ResponseCallback implements Callback {
    final OkHttpRequest owner;
    /**
     * Filled by onResponse before SuccessRunnable is posted; the runnable reads it later on the
     * main thread.
     */
    String responseString;

    ResponseCallback(OkHttpRequest owner) {
        this.owner = owner;
        responseString = null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (owner.builder.callback != null) {
                owner.builder.callback.onError(-4113, e.getMessage());
                owner.builder.callback.onFinish();
            }
        } else {
            if (owner.handler == null) {
                owner.handler = new Handler(Looper.getMainLooper());
            }
            owner.handler.post(new FailureRunnable(this, e));
        }
        // This report runs at once on the current thread, so it can arrive before the posted
        // listener call.
        if (AccountSdk.getResultCallback() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url_s", owner.builder.url);
            bundle.putString("result_code_s", e.getMessage());
            AccountSdk.getResultCallback().onResult(67244149, bundle);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        owner.retryCount.set(0);
        ResponseBody responseBody = response.body();
        MediaType mediaType = responseBody.contentType();
        Charset charset = owner.utf8Charset;
        if (mediaType != null) {
            try {
                // charset(default) returns the default when the content type names no charset. For
                // text/plain; charset=ISO-8859-1 the body is decoded as ISO-8859-1, while a name
                // that throws leaves UTF-8 in place.
                charset = mediaType.charset(owner.utf8Charset);
            } catch (Exception e) {
            }
        }
        try {
            responseString =
                    new String(responseBody.bytes(), charset.name());
        } catch (Exception e) {
            // A body that cannot be read is delivered and reported as a failure.
            onFailure(call, new IOException(e.getMessage(), e));
            // Returning here skips the success report, because onFailure has already sent one
            // carrying the error message.
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (owner.builder.callback != null) {
                try {
                    if (owner.builder.parser == null) {
                        owner.builder.callback.onSuccess(responseString);
                    } else {
                        // The loader may throw ApiException, which becomes onError with its code
                        // and message; onFinish follows in either case.
                        owner.builder.callback.onSuccess(owner.builder.parser.load(false, responseString));
                    }
                } catch (ApiException ep) {
                    owner.builder.callback.onError(ep.getCode(), ep.getMessage());
                }
                owner.builder.callback.onFinish();
            }
        } else {
            if (owner.handler == null) {
                owner.handler = new Handler(Looper.getMainLooper());
            }
            owner.handler.post(new SuccessRunnable(this));
        }
        if (AccountSdk.getResultCallback() != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url_s", owner.builder.url);
            bundle.putString("result_code_s", "success");
            AccountSdk.getResultCallback().onResult(67244149, bundle);
        }
    }
}
