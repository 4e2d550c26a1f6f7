package org.QualaLia.vivv.ad.common;

public final class AdLogger {
    public static final AdLogger INSTANCE = new AdLogger();

    // No-op: nothing is logged.
    public static void debug(String tag, String msg) {
    }

    // No-op: nothing is logged.
    public static void error(String tag, String msg, Throwable tr) {
    }

    public static void error(String tag, String msg) {
        error(tag, msg, null);
    }
}
