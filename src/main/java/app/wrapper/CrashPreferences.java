/*
 * Builds uncaught-exception handlers that first show a crash filter the exception's cause chain.
 * The filter sees the class names, outermost first and at most 20 of them. When the filter ignores
 * the exception, the throwable goes to CrashSdk.reportException and the wrapped handler does not
 * run at all. Otherwise the wrapped handler gets the thread and throwable unchanged.
 */
package app.wrapper;

import java.util.ArrayList;
import java.util.List;

import crash.config.CrashConfig;
import crash.filter.CrashFilter;
import crash.filter.ThrowableInfo;
import org.obnotix.handler.CrashSdk;

/**
 * Wraps an uncaught-exception handler: an exception the filter ignores is reported as non-fatal
 * instead of reaching the handler.
 */
public final class CrashPreferences {

    private CrashPreferences() {
    }

    /**
     * Takes the filter from the config, so config must not be null; the filter itself may be null.
     */
    public static Thread.UncaughtExceptionHandler wrapHandler(Thread.UncaughtExceptionHandler handler, CrashConfig config) {
        return wrapWithFilter(handler, config.getCrashFilter());
    }

    public static Thread.UncaughtExceptionHandler wrapWithFilter(final Thread.UncaughtExceptionHandler handler, final CrashFilter filter) {
        return new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // A null filter sends every exception to the wrapped handler, and the names are
                // collected only when a filter exists.
                if (filter != null && filter.shouldIgnore(namesOf(throwable))) {
                    CrashSdk.reportException(throwable);
                } else {
                    handler.uncaughtException(thread, throwable);
                }
            }
        };
    }

    /** The class names along the cause chain. */
    private static ThrowableInfo namesOf(Throwable throwable) {
        final List<String> names = new ArrayList<>();
        // The bound of 20 ends a cyclic or very deep cause chain. For example, an IOException
        // caused by a SocketException yields ["java.io.IOException", "java.net.SocketException"].
        for (Throwable t = throwable; t != null && names.size() < 20; t = t.getCause()) {
            names.add(t.getClass().getName());
        }
        return new ThrowableInfo() {
            @Override
            public List<String> getExceptionNames() {
                return names;
            }

            @Override
            public String toString() {
                return names.toString();
            }
        };
    }
}
