/*
 * Executes one HTTP request described by a RequestHandler and turns the response into a Result
 * through a ResponseParser, either blocking in executeSync or through OkHttp's async queue via
 * AsyncCall. Each executor derives its own OkHttpClient from one of two lazily built, process-wide
 * base clients, picked by tag. That client gets the handler as an interceptor and a metrics event
 * listener. When more than 20 seconds have passed since SDK start, it also gets FallbackDns and
 * its SSL factory is registered. The constructor links parser and handler to this executor, so it
 * runs before either execute method. A canceled flag is checked between steps and surfaces as
 * CanceledException.
 */
package org.quaroro.client;

import android.content.Context;

import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dispatcher;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import org.quaroro.client.request.RequestHandler;
import org.client.util.UserAgents;
import org.quaroro.parse.ResponseParser;
import org.zalteno.core.SdkFacade;

import app.net.util.NetworkHelper;

import network.dns.DnsCache;
import network.dns.SslSocketFactories;
import network.metrics.MetricsEventListenerFactory;
import network.metrics.MetricsRegistry;

/**
 * http请求执行器
 *
 */
public class HttpExecutor<T> {

    /**
     * Base client for executors built with the special tag. It is created once under the class
     * lock and never replaced. Per-executor clients derive from it via newBuilder, so they share
     * its dispatcher and connection pool.
     */
    private static OkHttpClient sharedClient;
    /**
     * Base client for every other tag, built the same way as sharedClient but separate, so the two
     * groups do not share a dispatcher or pool.
     */
    private static OkHttpClient sharedClientDefault;

    /**
     * Set by executeAsync and replaced on each async execution.
     */
    private AsyncCall activeCall;
    private final Context context;
    private boolean retryOnFailure;
    private RequestHandler requestSpec;
    private ResponseParser<T> parser;
    private ProgressListener eventListener;

    /**
     * Per-executor client built in the constructor; both execute paths send through it.
     */
    private OkHttpClient client;
    private boolean canceled;

    /**
     * For example, 404 and 500 count as errors, 304 does not.
     */
    static boolean isErrorCode(int code) {
        return code >= 400;
    }

    /**
     * Must run only after sharedClient is set, because it calls newBuilder on it; the constructor
     * ensures this. The customizer runs last, so it can override the interceptor, listener or DNS
     * set here.
     */
    static OkHttpClient buildClient(
            RequestHandler requestSpec, BuilderCustomizer customizer) {
        OkHttpClient.Builder builder = sharedClient.newBuilder().addInterceptor(requestSpec)
                .eventListenerFactory(new MetricsEventListenerFactory(true));
        // Example: SDK started at t=0 and executor built at t=25,000 ms gives 25,000 > 20,000, so
        // FallbackDns is used; at t=5,000 the client keeps OkHttp's default resolver.
        if (System.currentTimeMillis() - SdkFacade.getStartTime() > 20000) {
            builder.dns(new FallbackDns());
        }
        if (customizer != null) {
            customizer.customize(builder);
        }
        return builder.build();
    }

    /**
     * Same as buildClient but derived from sharedClientDefault, which must be set first.
     */
    static OkHttpClient buildDefaultClient(
            RequestHandler requestSpec, BuilderCustomizer customizer) {
        OkHttpClient.Builder builder = sharedClientDefault.newBuilder().addInterceptor(requestSpec)
                .eventListenerFactory(new MetricsEventListenerFactory(true));
        if (System.currentTimeMillis() - SdkFacade.getStartTime() > 20000) {
            builder.dns(new FallbackDns());
        }
        if (customizer != null) {
            customizer.customize(builder);
        }
        return builder.build();
    }

    /**
     * Delegates to MetricsRegistry; nothing is stored in this class.
     */
    public static void setClientInitializer(ClientInitializer initializer) {
        MetricsRegistry.addInitializer(initializer);
    }

    /**
     * No retry, no customizer and an empty tag, so the default base client is used.
     */
    public HttpExecutor(Context context, RequestHandler requestSpec, ResponseParser<T> parser) {
        this(context, requestSpec, parser, false, null);
    }

    public HttpExecutor(
            Context context, RequestHandler requestSpec,
            ResponseParser<T> parser, boolean retryOnFailure, BuilderCustomizer customizer) {
        this(context, requestSpec, parser, retryOnFailure, customizer, "");
    }

    /**
     * 创建一个请求执行器
     *
     * @param requestSpec    请求创建参数
     * @param parser         响应解析器
     * @param retryOnFailure 失败重试开关
     * @param tag            请求tag
     */
    public HttpExecutor(
            Context context, RequestHandler requestSpec,
            ResponseParser<T> parser, boolean retryOnFailure, BuilderCustomizer customizer,
            String tag) {

        this.context = context;
        this.retryOnFailure = retryOnFailure;

        this.parser = parser;
        this.requestSpec = requestSpec;
        // Links parser and handler before any request is built: the parser gets the handler, and
        // the handler gets this executor as its callback.
        parser.setRequestHandler(requestSpec);

        requestSpec.setCallback(this);
        // Only this exact tag selects sharedClient; an empty, null or any other tag uses
        // sharedClientDefault.
        if ("casey".equals(tag)) {
            // Lazy init under the class lock, so threads constructing at once share one client.
            synchronized (HttpExecutor.class) {
                if (sharedClient == null) {
                    // At most 1 idle connection, kept for 1 second, so requests spaced further
                    // apart open new connections.
                    ConnectionPool pool = new ConnectionPool(1, 1, TimeUnit.SECONDS);
                    // Core size 0 with a SynchronousQueue means a thread is created per task; the
                    // dispatcher's limits below bound them. Threads idle for 10 seconds are released.
                    Dispatcher dispatcher =
                            new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                                    new SynchronousQueue<Runnable>(),
                                    Util.threadFactory("OkHttp DisZ", false)));
                    // At most 64 calls run at once, 16 per host; the dispatcher queues the rest.
                    dispatcher.setMaxRequests(64);
                    dispatcher.setMaxRequestsPerHost(16);
                    // 60-second connect, read and write timeouts. Hostname checks defer to the
                    // platform default verifier. OkHttp retries connection failures itself, apart
                    // from AsyncCall's own single retry.
                    OkHttpClient.Builder builder =
                            new OkHttpClient.Builder().followRedirects(true).dispatcher(dispatcher)
                                    .connectTimeout(60, TimeUnit.SECONDS)
                                    .readTimeout(60, TimeUnit.SECONDS)
                                    .writeTimeout(60, TimeUnit.SECONDS)
                                    .connectionPool(pool).hostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            }).retryOnConnectionFailure(true);
                    // If building throws an AssertionError, the client is rebuilt allowing only
                    // cleartext connections, a state isCleartextOnly can detect.
                    try {
                        sharedClient = builder.build();
                    } catch (AssertionError ae) {
                        builder.connectionSpecs(
                                Collections.unmodifiableList(
                                        Collections.singletonList(ConnectionSpec.CLEARTEXT)));
                        sharedClient = builder.build();
                    }
                }
            }
            // Built after the lock is released, since it only reads sharedClient.
            client = buildClient(requestSpec, customizer);
            // The cleartext check keeps a client without TLS support from having its SSL socket
            // factory registered.
            if (System.currentTimeMillis() - SdkFacade.getStartTime() > 20000 && !isCleartextOnly(client)) {
                SslSocketFactories.register(client.sslSocketFactory());
            }
        } else {
            // Same lazy setup as the tagged branch, but stored in sharedClientDefault.
            synchronized (HttpExecutor.class) {
                if (sharedClientDefault == null) {
                    ConnectionPool pool = new ConnectionPool(1, 1, TimeUnit.SECONDS);
                    Dispatcher dispatcher =
                            new Dispatcher(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10, TimeUnit.SECONDS,
                                    new SynchronousQueue<Runnable>(),
                                    Util.threadFactory("OkHttp DisZ", false)));
                    dispatcher.setMaxRequests(64);
                    dispatcher.setMaxRequestsPerHost(16);
                    OkHttpClient.Builder builder =
                            new OkHttpClient.Builder().followRedirects(true).dispatcher(dispatcher)
                                    .connectTimeout(60, TimeUnit.SECONDS)
                                    .readTimeout(60, TimeUnit.SECONDS)
                                    .writeTimeout(60, TimeUnit.SECONDS)
                                    .connectionPool(pool).hostnameVerifier(new HostnameVerifier() {
                                @Override
                                public boolean verify(String hostname, SSLSession session) {
                                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                                }
                            }).retryOnConnectionFailure(true);
                    try {
                        sharedClientDefault = builder.build();
                    } catch (AssertionError ae) {
                        builder.connectionSpecs(
                                Collections.unmodifiableList(
                                        Collections.singletonList(ConnectionSpec.CLEARTEXT)));
                        sharedClientDefault = builder.build();
                    }
                }
            }
            client = buildDefaultClient(requestSpec, customizer);
            if (System.currentTimeMillis() - SdkFacade.getStartTime() > 20000 && !isCleartextOnly(client)) {
                SslSocketFactories.register(client.sslSocketFactory());
            }
        }
    }

    /**
     * True only when the spec list is exactly [CLEARTEXT], as the AssertionError fallback sets it.
     */
    private static boolean isCleartextOnly(OkHttpClient client) {
        return client.connectionSpecs().equals(Collections.singletonList(ConnectionSpec.CLEARTEXT));
    }

    private void onResponseReceived(Response response) {
    }

    /**
     * Called between build, dispatch and parse steps, so a cancel takes effect at the next
     * checkpoint, not in the middle of a network call.
     */
    private void throwIfCanceled() throws CanceledException {
        if (canceled) {
            throw new CanceledException();
        }
    }

    /**
     * 创建一个Request对象, 补充默认http header
     */
    private Request buildRequest(RequestHandler spec) throws Exception {

        // User-Agent example: agent "UA" with handler tag "x" becomes "UA_x"; a null tag leaves
        // the agent unchanged.
        HttpUrl url = spec.getHttpUrl();
        String userAgent = UserAgents.getUserAgent(getContext());
        String tag = spec.getTag();
        if (tag != null) {
            userAgent = userAgent + "_" + tag;
        }
        // Removing before adding leaves exactly one User-Agent value; FORCE_NETWORK bypasses any
        // response cache.
        final Request.Builder builder = new Request.Builder().url(url)
                // NEVER USE CACHE
                .cacheControl(CacheControl.FORCE_NETWORK)
                .removeHeader("User-Agent")
                .addHeader("User-Agent", userAgent);

        // Handler hooks run in this fixed order after URL and User-Agent are set: body,
        // finishWriting, then prepareRequest with the context. The isWriting result is discarded.
        spec.applyBody(builder);
        spec.finishWriting();
        spec.prepareRequest(context, builder);
        spec.isWriting();

        return builder.build();
    }

    /**
     * Callback for one async execution. It keeps its own references to client, handler and
     * callback, and can re-enqueue itself. retryCount lives on this instance, so a second failure
     * goes to the callback.
     */
    private class AsyncCall implements Callback {

        private int retryCount;
        private Call call;
        private boolean retryEnabled;
        private OkHttpClient client;
        private Context context;
        private RequestHandler requestSpec;
        private ResultCallback<T> callback;
        private ProgressListener listener;

        AsyncCall(
                Context context, RequestHandler requestSpec,
                ProgressListener listener,
                OkHttpClient client, ResultCallback<T> callback,
                boolean retryOnFailure) {

            this.callback = callback;
            this.client = client;
            this.retryEnabled = retryOnFailure;
            this.context = context;
            this.requestSpec = requestSpec;
            this.listener = listener;
        }

        /**
         * Retries only when retry is enabled, no retry has happened yet, the network is available
         * and the error is not a cancel. Otherwise it reports to the callback if one was given, or
         * the error is dropped. Example: with retry on and the network up, the first failure sets
         * retryCount to 1 and enqueues again; a second failure reaches onError.
         */
        @Override
        public void onFailure(Call call, IOException e) {
            // One retry: retryCount starts at 0.
            if (this.retryEnabled && this.retryCount < 1 && NetworkHelper.INSTANCE.isNetworkAvailable(context) &&
                    !(e instanceof CanceledException)) {
                // Incremented before enqueue, because enqueue can fail synchronously and call
                // onFailure again.
                retryCount++;
                if (listener != null) {
                    listener.onRetry();
                }
                // enqueue rebuilds the Request from the handler, so the retry sends a freshly
                // built request.
                enqueue();
            } else if (this.callback != null) {
                this.callback.onError(e);
            }
        }

        @Override
        public void onResponse(Call call, Response res) throws IOException {
            onResponseReceived(res);
            try {
                // handleResponse reports status errors and parse results to the callback itself;
                // only thrown exceptions come back here.
                handleResponse(callback, res);
            } catch (IOException e) {
                // A cancel exception goes through onFailure; other IOExceptions go to the
                // callback as errors.
                if (e instanceof CanceledException) {
                    onFailure(call, e);
                } else if (callback != null) {
                    callback.onError(e);
                }
            }
        }

        /**
         * Builds the request and hands it to OkHttp without blocking. Any exception is wrapped in
         * a new IOException and passed to onFailure with a null call. Because of the wrapping,
         * onFailure sees an IOException rather than a CanceledException.
         */
        void enqueue() {
            try {
                throwIfCanceled();
                // The content length is measured on the handler before the request is built, as in
                // executeSync.
                HttpExecutor.this.requestSpec.measureContentLength();
                Request request = buildRequest(this.requestSpec);
                RequestBody body = request.body();
                if (body != null) {
                    // The returned length is discarded.
                    body.contentLength();
                }
                throwIfCanceled();
                this.call = this.client.newCall(request);
                // Results arrive on an OkHttp dispatcher thread, through onResponse or onFailure.
                this.call.enqueue(this);
            } catch (Exception e) {
                onFailure(null, new IOException(e));
            }
        }
    }

    /**
     * Shared by both execute paths, with cb null for executeSync. A status of 400 or higher closes
     * the response and returns code -2 with that status, reporting ResponseCodeException to cb.
     * Otherwise the parser builds the Result, and its httpCode is set to the status. cb.onSuccess
     * receives it even when the parser returns null.
     */
    Result<T> handleResponse(ResultCallback<T> cb, Response res)
            throws IOException {
        throwIfCanceled();
        ResponseBody body = res.body();
        if (body != null) {
            body.contentLength();
        }

        throwIfCanceled();
        Result<T> result = null;
        int code = res.code();
        if (isErrorCode(code)) {
            result = new Result<>(-2, code);
            // Closed here because the parser never sees an error response.
            res.close();
            if (cb != null) {
                cb.onError(new ResponseCodeException("Response code is " + code));
            }
            return result;
        }

        throwIfCanceled();
        result = parser.parse(res);

        if (result != null) {
            result.httpCode = code;
        }
        if (cb != null) {
            cb.onSuccess(result);
        }
        return result;
    }

    public ProgressListener getEventListener() {
        return this.eventListener;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Blocks the calling thread and makes no retry. An HTTP error status gives code -2. An
     * exception while building, sending or parsing gives code -1 with that exception and any known
     * status; a cancel arrives this way as a CanceledException. A null parser result gives code
     * -1. Otherwise the parser's Result is returned.
     */
    @WorkerThread
    public Result<T> executeSync() {
        Response res = null;
        Result<T> result = null;
        boolean retry = this.retryOnFailure;
        try {
            throwIfCanceled();
            this.requestSpec.measureContentLength();
            Request request = buildRequest(this.requestSpec);
            throwIfCanceled();
            Call call = this.client.newCall(request);
            res = call.execute(); // SYNC, BLOCKING
            // Checked before handleResponse, so an error status returns without reaching the
            // parser.
            if (res != null && isErrorCode(res.code())) {
                res.close();
                return new Result<>(-2, res.code());
            }
            throwIfCanceled();
            result = handleResponse(null, res);
        } catch (Exception e) {
            // Stays 0 when the failure came before any response, such as a DNS or connect error.
            int httpCode = 0;
            if (res != null) {
                httpCode = res.code();
            }
            result = new Result<>(-1, httpCode, e);
        }

        // 是否重试
        // A parser that gives no result counts as a failure.
        if (result == null) {
            // res is non-null here: a null result without an exception can only come from the
            // parser after a response.
            result = new Result<>(-1, res.code());
        }
        if (result.code == -1) {
            retry = this.retryOnFailure;
        }
        return result;
    }

    /**
     * 异步执行请求
     *
     * @param callback 回调接口，可为空
     */
    public void executeAsync(ResultCallback<T> callback) {
        // Each call creates a new AsyncCall with a fresh retry count, capturing the current
        // listener, client and retry flag.
        this.activeCall =
                new AsyncCall(context, this.requestSpec, this.eventListener,
                        this.client, callback, this.retryOnFailure);
        this.activeCall.enqueue();
    }

    /**
     * Resolves through the system resolver and returns what DnsCache.cache gives for that answer.
     * If resolution fails, it returns the list DnsCache.lookup holds for the host. When that list
     * is null or empty, it rethrows the original error.
     */
    static class FallbackDns implements Dns {

        @Override
        public List<InetAddress> lookup(String hostname) throws UnknownHostException {
            try {
                return DnsCache.cache(hostname, hostname,
                        Dns.SYSTEM.lookup(hostname));
            } catch (UnknownHostException e) {
                List<InetAddress> list = DnsCache.lookup(hostname);
                if (list != null && !list.isEmpty()) {
                    return list;
                }
                throw e;
            }
        }
    }
}
