/*
 * Loads an ad for a config, reporting the outcome through the callback.
 */
package org.ad.mediation.loader;

public interface AdCacheBase<C extends AdConfig, T extends Ad<?, C>> {
    void load(C c, AdLoadCallback<T> adLoadCallback);
}
