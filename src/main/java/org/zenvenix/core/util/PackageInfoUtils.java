package org.zenvenix.core.util;

import android.content.Context;

public final class PackageInfoUtils {

    private PackageInfoUtils() {
    }

    /** The installed app's version code, 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        // Any failure, including a missing package, returns 0, so a caller cannot tell that from a
        // real 0.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
