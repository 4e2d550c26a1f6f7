/*
 * Runnable that ResponseCallback.onFailure posts to the main looper; when a listener is set it
 * reports code -4113 with the exception's message, then calls onFinish, and otherwise it does
 * nothing.
 */
package org.NorveLix.vivv.http;

import java.io.IOException;

class FailureRunnable implements Runnable {
    final ResponseCallback callback;
    final IOException exception;

    FailureRunnable(ResponseCallback callback, IOException exception) {
        this.callback = callback;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (callback.owner.builder.callback != null) {
            callback.owner.builder.callback.onError(-4113, exception.getMessage());
            callback.owner.builder.callback.onFinish();
        }
    }
}
