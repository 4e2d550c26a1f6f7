/*
 * Observer for request progress; AsyncCall calls onRetry just before re-enqueueing a failed call.
 */
package org.quaroro.client;

public interface ProgressListener {

    void onRetry();

    void onEvent(String type, long timestamp);
}
