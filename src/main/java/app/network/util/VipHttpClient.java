/*
 * Sends one HTTP request through a shared OkHttp client and packs the outcome into an HttpResult,
 * whose resultCode reports the local outcome while httpCode holds the status or a negative
 * transport code. A numeric mode picks the request body encoding, the matching decoding of the
 * reply, and whether the request has a body at all. The singleton holds the application context
 * used for common headers and a map of per-URL callbacks. sendRequest runs the task directly on
 * the calling thread, while the Callable path also catches errors and notifies the callback for
 * the URL.
 */
package app.network.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.connection.RouteException;
import okhttp3.internal.http2.StreamResetException;

import org.zalteno.core.SdkFacade;
import org.quaroro.client.HeaderUtils;
import org.zalteno.core.util.IoUtils;

public class VipHttpClient {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built client.
     */
    private static volatile VipHttpClient instance;
    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private Context context;

    /**
     * Looked up by request URL after each call(); one callback per URL, since a later put replaces
     * an earlier one.
     */
    private final HashMap<String, ResponseCallback> callbacks = new HashMap<>();

    private class RequestTask implements Callable<HttpResult> {
        private byte[] body;
        private ArrayMap<String, String> headers;
        private int mode;
        private String url;

        // Modes 4 and 5 are sent without a body
        private int getMethodType() {
            return (mode == 4 || mode == 5) ? 1 : 0;
        }

        private void onResponse(Response response) {
        }

        /**
         * Headers are copied, so later changes to the caller's map do not affect this task; null
         * headers stay null.
         */
        RequestTask(String url, byte[] body, int mode, ArrayMap<String, String> headers) {
            this.url = url;
            this.body = body;
            this.mode = mode;
            if (headers != null) {
                this.headers = new ArrayMap<>(headers);
            }
        }

        /**
         * Mode 1 compresses then length-prefixes, mode 2 adds an encoded header, and any other
         * mode sends the bytes unchanged.
         */
        private byte[] encodeBody(byte[] data) {
            if (data == null) {
                return null;
            }
            PayloadBuilder payloadBuilder = new PayloadBuilder(data);
            if (mode != 1) {
                if (mode != 2) {
                    return payloadBuilder.getData();
                }
                payloadBuilder.encodeWithHeader(5, 94);
                return payloadBuilder.getData();
            }
            payloadBuilder.compress();
            payloadBuilder.withLengthPrefix();
            return payloadBuilder.getData();
        }

        /**
         * Decoding mirrors encodeBody: mode 1 inflates, mode 2 gunzips, other modes read raw
         * bytes.
         */
        private byte[] readBody(InputStream inputStream) {
            if (inputStream == null) {
                return null;
            }
            return mode != 1 ? mode != 2 ? StreamUtils.readAll(inputStream) : StreamUtils.gunzip(inputStream) : StreamUtils.inflate(inputStream);
        }

        private HttpResult execute() {
            HttpResult httpResult = new HttpResult();
            OkHttpClient client = HttpClientProvider.getClient();
            Request.Builder builder = new Request.Builder();
            // Common headers go first; per-request headers are appended with addHeader, so a
            // repeated name yields two header values.
            HeaderUtils.addHeaders(VipHttpClient.this.context, builder);
            if (headers != null) {
                for (int i = 0; i < headers.size(); i++) {
                    builder.addHeader(headers.keyAt(i), headers.valueAt(i));
                }
            }
            // Modes 4 and 5 keep the builder's default GET method; all others POST the encoded
            // body.
            if (getMethodType() == 1) {
                builder.url(this.url);
            } else {
                builder.url(this.url).post(RequestBody.create(OCTET_STREAM, encodeBody(this.body)));
            }
            Request request = builder.build();
            FilterInputStream filterInputStream = null;
            Response response;
            try {
                // A thrown exception is classified into httpCode, and the null response then sets
                // resultCode to -2.
                response = HttpClientProvider.execute(client, request);
            } catch (Exception e) {
                classifyError(httpResult, e);
                response = null;
            }
            if (response == null) {
                httpResult.resultCode = -2;
                return httpResult;
            }
            onResponse(response);
            int code = response.code();
            // An OkHttp code of -1 is recorded as -2, so -1 keeps meaning that no status was set.
            httpResult.httpCode = code != -1 ? code : -2;
            // Only 2xx replies have their body read; others are closed and end with resultCode -5.
            httpResult.resultCode = (code < 200 || code >= 300) ? -5 : 0;
            if (httpResult.resultCode != 0) {
                response.close();
            }
            if (httpResult.resultCode == 0) {
                try {
                    ResponseBody responseBody = response.body();
                    // Transport gzip is undone first, and readBody then applies the mode decoding
                    // on top, so a gzip-encoded mode 1 reply is gunzipped and then inflated.
                    CountingInputStream countingInputStream = new CountingInputStream(responseBody.byteStream());
                    if (HttpClientProvider.isGzipEncoded(response)) {
                        filterInputStream = new GZIPInputStream(countingInputStream);
                    } else {
                        filterInputStream = countingInputStream;
                    }
                    httpResult.data = readBody(filterInputStream);
                    // A 2xx reply with an empty or null decoded body is reported as -6.
                    if (httpResult.data != null && httpResult.data.length > 0) {
                        httpResult.resultCode = 0;
                    } else {
                        httpResult.resultCode = -6;
                    }
                    response.close();
                } catch (Exception e) {
                    httpResult.resultCode = -3;
                } finally {
                    // Closes the stream on success and on failure alike; it stays null for non-2xx
                    // replies.
                    IoUtils.closeQuietly(filterInputStream);
                }
            }
            return httpResult;
        }

        @Override
        public HttpResult call() throws Exception {
            HttpResult httpResult;
            try {
                httpResult = execute();
            } catch (Exception e) {
                httpResult = new HttpResult();
                httpResult.resultCode = -3;
            }
            ResponseCallback responseCallback = null;
            if (!TextUtils.isEmpty(this.url)) {
                responseCallback = VipHttpClient.this.callbacks.get(this.url);
            }
            if (responseCallback != null) {
                responseCallback.onResult(httpResult);
            }
            return httpResult;
        }
    }

    public interface ResponseCallback {
        void onResult(HttpResult httpResult);
    }

    /**
     * Both codes start at -1, which means not set; a transport exception of an unlisted type
     * leaves httpCode at -1.
     */
    public static class HttpResult {
        public byte[] data;
        public int httpCode = -1;
        public int resultCode = -1;
    }

    private VipHttpClient() {
    }

    /**
     * The context is assigned before the client is published, so no caller sees an instance
     * without it.
     */
    public static VipHttpClient getInstance() {
        if (instance == null) {
            synchronized (VipHttpClient.class) {
                if (instance == null) {
                    VipHttpClient client = new VipHttpClient();
                    client.context = SdkFacade.getContext();
                    instance = client;
                }
            }
        }
        return instance;
    }

    // Maps transport failures to negative pseudo HTTP codes
    private void classifyError(HttpResult httpResult, Exception exc) {
        // Checks run in order and the first match wins; ConnectException, for example, is a
        // SocketException and maps to -14.
        if (exc instanceof SocketTimeoutException) {
            httpResult.httpCode = -10;
        } else if (exc instanceof UnknownHostException) {
            httpResult.httpCode = -11;
        } else if (exc instanceof UnknownServiceException) {
            httpResult.httpCode = -12;
        } else if (exc instanceof ProtocolException) {
            httpResult.httpCode = -13;
        } else if (exc instanceof SocketException) {
            httpResult.httpCode = -14;
        } else if (exc instanceof SSLException) {
            httpResult.httpCode = -15;
        } else if (exc instanceof StreamResetException) {
            httpResult.httpCode = -16;
        } else if (exc instanceof RouteException) {
            httpResult.httpCode = -17;
        }
    }

    /**
     * Runs synchronously on the caller's thread and skips call(), so no registered callback fires
     * on this path.
     */
    public HttpResult sendRequest(String url, byte[] body, int mode, ArrayMap<String, String> headers) {
        return new RequestTask(url, body, mode, headers).execute();
    }
}
