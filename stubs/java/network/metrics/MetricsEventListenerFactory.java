/*
 * Stand-in for the network SDK's metrics listener: one listener per call fills a NetworkMetrics
 * from okhttp's events and hands it to the MetricsRegistry initializers when the call ends.
 * NetworkMetrics' setters are paired as their fields are read (see their comments).
 */
package network.metrics;

import android.os.SystemClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import org.quaroro.client.NetworkMetrics;

public final class MetricsEventListenerFactory implements EventListener.Factory {

    private final boolean enabled;

    public MetricsEventListenerFactory(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public EventListener create(Call call) {
        return new Listener(new NetworkMetrics(enabled));
    }

    private static long now() {
        return SystemClock.elapsedRealtime();
    }

    private static final class Listener extends EventListener {
        private final NetworkMetrics metrics;
        private NetworkMetrics.Attempt attempt;
        private NetworkMetrics.AddressTimings address;
        private NetworkMetrics.ConnectionTimings connection;
        private long connectStart;
        private long secureStart;

        Listener(NetworkMetrics metrics) {
            this.metrics = metrics;
        }

        private NetworkMetrics.ConnectionTimings connection() {
            if (connection == null) {
                connection = attempt.newConnection();
            }
            return connection;
        }

        @Override
        public void callStart(Call call) {
            metrics.callStart(call, now());
            attempt = metrics.newAttempt();
            attempt.setStartTime(now());
        }

        @Override
        public void dnsStart(Call call, String domainName) {
            address = attempt.newAddress();
            address.recordDnsStart(now());
        }

        @Override
        public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
            address.recordDnsEnd(now());
        }

        @Override
        public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
            if (address == null) {
                address = attempt.newAddress();
            }
            address.address = inetSocketAddress;
            connectStart = now();
            address.recordDnsDuration(connectStart);
            connection = attempt.newConnection();
            connection.recordConnectEnd(connectStart);
        }

        @Override
        public void secureConnectStart(Call call) {
            secureStart = now();
            connection().recordSecureStart(secureStart);
        }

        @Override
        public void secureConnectEnd(Call call, Handshake handshake) {
            connection().recordSecure(secureStart, now());
        }

        @Override
        public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
            address.recordConnectDuration(now());
            connection().recordConnectTimes(connectStart, now());
        }

        @Override
        public void requestHeadersStart(Call call) {
            connection().recordRequestBodyStart(now());
        }

        @Override
        public void requestHeadersEnd(Call call, Request request) {
            connection().recordRequestHeaders(now(), request);
        }

        @Override
        public void responseHeadersStart(Call call) {
            connection().recordRequestStart(now());
        }

        @Override
        public void responseHeadersEnd(Call call, Response response) {
            connection().recordResponseEnd(response, now());
            metrics.responseReceived(response);
        }

        @Override
        public void callEnd(Call call) {
            attempt.setDuration(now());
            metrics.callEnd(call, now());
            MetricsRegistry.publish(metrics);
        }

        @Override
        public void callFailed(Call call, IOException ioe) {
            attempt.setDuration(now());
            metrics.callFailed(ioe, call, now());
            MetricsRegistry.publish(metrics);
        }
    }
}
