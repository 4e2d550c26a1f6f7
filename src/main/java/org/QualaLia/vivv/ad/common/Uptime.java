/*
 * Wraps SystemClock.elapsedRealtime, which counts milliseconds since boot, including deep sleep.
 */
package org.QualaLia.vivv.ad.common;

import android.os.SystemClock;

public final class Uptime {
    public static final Uptime INSTANCE;

    public final long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * For example, a start of 1000 and a current time of 4500 give 3500.
     */
    public final long elapsedSince(long startElapsedRealtime) {
        return elapsedRealtime() - startElapsedRealtime;
    }

    static {
        INSTANCE = new Uptime();
    }
}
