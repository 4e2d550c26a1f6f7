package org.obnotix.handler;

public abstract class CrashHandler {

    /**
     * Decide how the crash is handled; continues by default.
     */
    public HandleResult onException(Thread thread, final Throwable throwable) {
        return HandleResult.CONTINUE;
    }

    /**
     * Collect data into report
     */
    public abstract void collect(CrashReport report, Thread thread, final Throwable throwable);

    public void onFinish() {
    }

    public enum HandleResult {
        EXIT,
        SKIP,
        CONTINUE
    }
}
