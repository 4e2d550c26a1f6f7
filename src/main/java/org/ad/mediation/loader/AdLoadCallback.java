/*
 * Receives a load's outcome: the loaded ad, or a failure without detail.
 */
package org.ad.mediation.loader;

public interface AdLoadCallback<T extends Ad<?, ?>> {
    void onFailure();

    void onSuccess(T t);
}
