package org.QualaLia.vivv.ad.common;

public final class AdLogger {
    public static final AdLogger INSTANCE = new AdLogger();

    // No-op: nothing is logged.
    public final void debug(String tag, String msg) {
    }

    // No-op: nothing is logged.
    public final void error(String tag, String msg, Throwable tr) {
    }
}
