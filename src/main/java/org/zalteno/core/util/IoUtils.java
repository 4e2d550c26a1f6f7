package org.zalteno.core.util;

import java.io.Closeable;

public final class IoUtils {

    private IoUtils() {
    }

    /** Closes c if it is not null, ignoring any failure. */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            // Only Exception is caught; an Error still propagates.
            c.close();
        } catch (Exception ignored) {
        }
    }
}
