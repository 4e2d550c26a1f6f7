/*
 * Stand-in for the base SDK's package helper: who installed the app.
 */
package org.base.common.utils;

import android.content.Context;

public final class PackageInfoUtils {

    private PackageInfoUtils() {
    }

    public static String getInstallerPackage(Context context) {
        try {
            return context.getPackageManager().getInstallerPackageName(context.getPackageName());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
