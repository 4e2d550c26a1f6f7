/*
 * Stand-in for the app-log SDK's settings: only whether debug logging is on.
 */
package org.applog.config;

public final class LogConfig {
    private static volatile boolean debugEnabled;

    private LogConfig() {
    }

    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }
}
