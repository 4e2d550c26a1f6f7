/*
 * Hook that is handed a NetworkMetrics record; HttpExecutor registers implementations with
 * MetricsRegistry.
 */
package org.quaroro.client;

public interface ClientInitializer
{
    void configure(NetworkMetrics attempt);
}
