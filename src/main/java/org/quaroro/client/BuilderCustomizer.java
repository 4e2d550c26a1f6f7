/*
 * Hook that lets a caller adjust the OkHttp builder before HttpExecutor builds its own client.
 */
package org.quaroro.client;

import okhttp3.OkHttpClient;

public interface BuilderCustomizer {
    void customize(OkHttpClient.Builder builder);
}
