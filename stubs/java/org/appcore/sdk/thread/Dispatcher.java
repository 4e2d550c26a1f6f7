/*
 * Stand-in for the app-core SDK's task dispatcher: a posted task runs on the main thread after the
 * current one, in the order tasks were posted.
 */
package org.appcore.sdk.thread;

import android.os.Handler;
import android.os.Looper;

public final class Dispatcher {
    private static final Dispatcher INSTANCE = new Dispatcher();

    private Dispatcher() {
    }

    public static Dispatcher instance() {
        return INSTANCE;
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
