/*
 * Supplies one shared OkHttpClient that is built lazily and whose dispatcher caps concurrent calls
 * at three. getClient builds the client once, using getDispatcher and getConnectTimeout. execute
 * runs a call synchronously, and isGzipEncoded checks a response header.
 */
package app.network.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

import org.keepalive.guard.ProcessBridge;

public class HttpClientProvider {
    public static Dispatcher dispatcher;
    private static OkHttpClient client;

    public static boolean isGzipEncoded(Response response) {
        String header = response.header("Content-Encoding");
        // The header is matched case-insensitively, so "GZIP" counts; a missing header gives
        // false.
        return header != null && "gzip".equalsIgnoreCase(header);
    }

    public static Response execute(final OkHttpClient client, final Request request) throws Exception {
        return client.newCall(request).execute();
    }

    public static int getConnectTimeout() {
        int value = ProcessBridge.readInt("", 15);
        // Values under 10 seconds fall back to 15, so 5 becomes 15 and 30 stays 30.
        if (value < 10) {
            value = 15;
        }
        return value;
    }

    public static synchronized Dispatcher getDispatcher() {
        if (dispatcher == null) {
            // Threads are created only on demand, up to three, and end after 10 idle seconds. The
            // SynchronousQueue holds no tasks, so the dispatcher's limit of three keeps
            // submissions within the pool.
            dispatcher = new Dispatcher(new ThreadPoolExecutor(0, 3, 10L, TimeUnit.SECONDS, new SynchronousQueue(), Util.threadFactory("okHttp disk", false)));
        }
        // The limits are applied again on each call, including to a dispatcher that already
        // exists.
        dispatcher.setMaxRequests(3);
        dispatcher.setMaxRequestsPerHost(3);
        return dispatcher;
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            Dispatcher dispatcher = getDispatcher();
            // Timeouts are fixed when the client is first built, so a connect timeout value read
            // later is not picked up.
            client = builder
                    .dispatcher(dispatcher)
                    .connectTimeout(getConnectTimeout(), TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }
}
