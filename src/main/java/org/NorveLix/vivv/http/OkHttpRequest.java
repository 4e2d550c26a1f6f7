/*
 * Runs one HTTP request through OkHttp and hands the outcome to ResponseCallback. builder() must
 * be called first, since it creates the RequestBuilderImpl holding URL, method, body, listener,
 * loader and codecs, and both execute() and the client's interceptor read that stored builder.
 * execute() checks connectivity, builds a GET or POST, calls onStart, enqueues the call and
 * records it in a static map keyed by URL path. The interceptor lets each codec rewrite the
 * outgoing request and see the response, retrying after a socket timeout. ResponseCallback shares
 * retryCount, handler, utf8Charset and builder with this class.
 */
package org.NorveLix.vivv.http;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.net.util.NetworkHelper;
import org.brirotix.sdk.core.AccountSdk;
import org.quaroro.request.Codec;

public class OkHttpRequest extends RequestTask<RequestBody> {
    /**
     * Fallback charset that ResponseCallback uses to decode bodies when the content type names no
     * charset or names one that cannot be used.
     */
    final Charset utf8Charset = Charset.forName("UTF-8");
    OkHttpClient client;
    Context context;
    /**
     * Counts timeout retries in the interceptor; ResponseCallback.onResponse sets it back to 0
     * when a response arrives.
     */
    AtomicInteger retryCount = new AtomicInteger();
    RequestBuilder<RequestBody> builder;

    /**
     * Holds weak references to enqueued calls keyed by URL path, so a map entry does not keep a
     * finished Call alive; a later request to the same path replaces the earlier entry.
     */
    static HashMap<String, WeakReference<Call>> callCache;
    /**
     * Double-checked lazy creation; creation and puts into the map are synchronized on the class.
     */
    private static void initCallCache() {
        if (callCache == null) {
            synchronized (OkHttpRequest.class) {
                if (callCache == null) {
                    callCache = new HashMap<>();
                }
            }
        }
    }

    /**
     * Main-looper Handler that ResponseCallback creates lazily the first time a result arrives off
     * the main thread.
     */
    Handler handler;
    public OkHttpRequest(Context context) {
        this.context = context.getApplicationContext();
        // Reads and writes time out after 30 seconds and connects after 10; DNS goes through
        // SystemDns, so lookup failures surface as UnknownHostException.
        client = new OkHttpClient.Builder().readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .dns(new SystemDns())
                .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The builder field is read when the call runs, so this uses the builder from the
                // latest builder() call; with no builder or no codecs, the request passes through
                // unchanged at the bottom.
                Request request = chain.request();
                /*需設置攔截器*/
                if (builder != null && builder.interceptors != null) {
                    Response result = null;
                    try {
                        for (Codec codec : builder.interceptors) {
                            // Codecs run in the order setCodec added them, each seeing the request
                            // the previous one produced. A null result keeps the current request,
                            // and a non-Request result throws ClassCastException, which the
                            // catch-all below handles as a plain failure.
                            Request r = (Request) codec.decode(request);
                            if (r != null) {
                                request = r;
                            }
                        }
                    /*執行網路請求*/
                        result = chain.proceed(request);
                        /*執行返回資料攔截*/
                        for (Codec codec : builder.interceptors) {
                            // Every codec receives the same Response object; a codec that throws
                            // here lands in the catch-all below, which closes this response and
                            // sends the request again.
                            codec.encode(result);
                        }
                        /*執行成功 釋放攔截器*/
                        builder.interceptors.clear();
                        return result;
                    } catch (SocketTimeoutException e) {
                        /*超時重試*/
                        while (retryCount.getAndAdd(1) < 1) {
                            try {
                                result = chain.proceed(request);
                                /*執行返回資料攔截*/
                                for (Codec codec : builder.interceptors) {
                                    codec.encode(result);
                                }
                                /*執行成功 釋放攔截器*/
                                builder.interceptors.clear();
                                return result;
                            } catch (SocketTimeoutException tex) {
                                /*仍然超時，繼續重試*/
                            } catch (Exception ex) {
                                // Any non-timeout failure in the retry closes a response already
                                // had and gives one plain attempt without response codecs;
                                // exceptions from it reach OkHttp's onFailure.
                                if (result != null) result.close();
                                return chain.proceed(request);
                            }
                        }
                        // Reached when the retry also timed out or retryCount was already 1 or
                        // more. This last attempt skips the response codecs and leaves the codec
                        // list in place, and a timeout here goes to onFailure.
                        return chain.proceed(request);
                    } catch (Exception ex) {
                        if (result != null) result.close();
                        // Covers failures in decode, in encode, and in the first proceed other
                        // than a timeout: a response already obtained is closed, then the request
                        // is sent once more without response codecs.
                        return chain.proceed(request);
                    }
                }
                return chain.proceed(request);
            }
        }).build();
    }

    @Override
    public void execute() {
        // Offline requests never reach OkHttp. They report to the AccountSdk result callback, pass
        // encode(null) to every codec and empty the list, then call onError with -4114 and
        // onFinish, without ever calling onStart.
        if (!NetworkHelper.INSTANCE.isNetworkAvailable(context)) {
            if (AccountSdk.getResultCallback() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("url_s", builder.url);
                bundle.putString("result_code_s", "No network connection");
                // Reports under the same number and bundle keys url_s and result_code_s that
                // ResponseCallback uses for successes and failures.
                AccountSdk.getResultCallback().onResult(67244149, bundle);
            }
            if (builder.interceptors != null) {
                /*釋放攔截器*/
                for (Codec codec : builder.interceptors) {
                    try {
                        // Exceptions from encode(null) are swallowed, so one codec cannot stop the
                        // remaining codecs or the listener calls below.
                        codec.encode(null);
                    } catch (Exception e) {

                    }
                }
                /*釋放攔截器*/
                builder.interceptors.clear();
            }
            if (builder.callback != null) {
                builder.callback.onError(-4114, "No network connection");
                builder.callback.onFinish();
            }
            return;
        }
        Request.Builder request = new Request.Builder().url(builder.url);
        switch (builder.method) {
            case RequestBuilder.METHOD_POST:
                request.post(builder.body);
                break;
            case RequestBuilder.METHOD_GET:
                request.get();
                break;
        }
        // onStart runs on the caller's thread before the call is queued, so for an online request
        // it always comes before onError or onSuccess.
        if (builder.callback != null) builder.callback.onStart();
        Call call = client.newCall(request.build());
        // enqueue returns at once; OkHttp runs the call and the interceptor on its own threads and
        // then reports to ResponseCallback, which reads this object's builder.
        call.enqueue(new ResponseCallback(this));
        initCallCache();
        Uri uri = Uri.parse(builder.url);
        if (uri.getPath() != null) {
            synchronized (OkHttpRequest.class) {
                // Puts take the same class lock that initCallCache uses when creating the map.
                callCache.put(uri.getPath(), new WeakReference<>(call));
            }
        }
    }

    @Override
    public org.zenvenix.core.http.request.RequestBuilder<RequestBody> builder() {
        // Replaces the stored builder on each call, so earlier builders no longer drive execute or
        // the interceptor; the new builder's task is this request, which build() hands back.
        return builder = new RequestBuilderImpl(this);
    }


    static class RequestBuilderImpl extends RequestBuilder {

        public RequestBuilderImpl(org.quaroro.request.Invocation task) {
            super(task);
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setUrl(String url) {
            setUrlField(url);
            return this;
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setMethod(int method) {
            // A value that is neither 0x11 nor 0x22 sends a GET.
            setMethodValue(method);
            return this;
        }

        public RequestBuilderImpl setUrlField(String url) {
            this.url = url;
            return this;
        }

        public RequestBuilderImpl setMethodValue(int method) {
            this.method = method;
            return this;
        }

        public RequestBuilderImpl setRequestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        public RequestBuilderImpl setCallbackField(org.quaroro.request.Listener callback) {
            this.callback = callback;
            return this;
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setBody(Object body) {
            // Anything other than an OkHttp RequestBody fails here with ClassCastException, while
            // null passes through the cast.
            setRequestBody((RequestBody) body);
            return this;
        }

        @Override
        public org.quaroro.request.Invocation build() {
            // Returns the OkHttpRequest this builder was made for rather than a new object, so the
            // settings apply to the call that execute() sends.
            return task;
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setCodec(Codec codec) {
            // A null codec is ignored; the rest are appended in call order, which is the order the
            // interceptor uses to decode requests and encode responses.
            if (codec == null) return this;
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(codec);
            return this;
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setLoader(org.quaroro.request.Loader loader) {
            // With no loader, ResponseCallback passes the raw body string to onSuccess; otherwise
            // it passes the result of loader.load(false, body).
            this.parser = loader;
            return this;
        }

        @Override
        public org.zenvenix.core.http.request.RequestBuilder setListener(org.quaroro.request.Listener listener) {
            setCallbackField(listener);
            return this;
        }
    }
}
