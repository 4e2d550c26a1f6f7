/*
 * Stand-in for the outside crash reporter (a reporting service, not rebuilt): init only keeps the
 * app id and settings it was started with.
 */
package sdk.crash.report;

import android.content.Context;

public final class CrashReporter {
    public static String startedWith;

    private CrashReporter() {
    }

    public static void init(Context context, String appId, boolean debug, ReportStrategy strategy) {
        startedWith = appId + ": " + strategy;
    }
}
