/*
 * Stand-in for the network SDK's metrics registry: the initializers that get each call's
 * NetworkMetrics.
 */
package network.metrics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.quaroro.client.ClientInitializer;
import org.quaroro.client.NetworkMetrics;

public final class MetricsRegistry {

    private static final List<ClientInitializer> initializers = new CopyOnWriteArrayList<>();

    private MetricsRegistry() {
    }

    public static void addInitializer(ClientInitializer initializer) {
        initializers.add(initializer);
    }

    static void publish(NetworkMetrics metrics) {
        for (ClientInitializer initializer : initializers) {
            initializer.configure(metrics);
        }
    }
}
