package app.crashhandler;

import android.content.Context;

public final class CrashReportFactory {

    private CrashReportFactory() {
    }

    /** A report of the throwable on the calling thread. */
    public static CrashReport create(Context context, Throwable throwable) {
        // The current thread is recorded, so call this on the crashing thread.
        return new CrashReport(Thread.currentThread(), throwable);
    }
}
