/*
 * Builds the account client's User-Agent from the SDK version, the Android release and the device
 * model.
 */
package org.quaroro.core.account.util;

import android.os.Build;

import org.brirotix.sdk.core.AccountSdk;

public final class UserAgentUtils {

    private UserAgentUtils() {
    }

    public static String getUserAgent() {
        return "Account/" + AccountSdk.getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }
}
