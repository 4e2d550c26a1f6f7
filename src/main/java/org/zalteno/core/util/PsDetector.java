package org.zalteno.core.util;

import android.content.Context;
import android.os.Build;

/** Whether the device offers the privacy sandbox (ad services, Android 13 and later). */
public final class PsDetector {

    private PsDetector() {
    }

    public static boolean isSupported(Context context) {
        // Only the API level is checked; the context is not used.
        return Build.VERSION.SDK_INT >= 33;
    }
}
