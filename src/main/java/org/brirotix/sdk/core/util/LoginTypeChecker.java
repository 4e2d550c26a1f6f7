package org.brirotix.sdk.core.util;

import android.content.Context;

import java.security.SecureRandom;

import okhttp3.FormBody;

import org.brirotix.sdk.core.AccountSdk;
import org.brirotix.sdk.core.login.AppInfo;
import org.zalteno.core.SdkFacade;

/**
 * The login types the app allows, and the parts every account request carries.
 */
public final class LoginTypeChecker {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private LoginTypeChecker() {
    }

    /** Whether the app's supported types hold this type. */
    public static boolean isAllowed(int type) {
        // With no app info set, every type is refused.
        AppInfo info = AccountSdk.getAppInfo();
        if (info == null) {
            return false;
        }
        // A linear scan; duplicate entries in the list do no harm.
        for (int supported : info.getSupportedTypes()) {
            if (supported == type) {
                return true;
            }
        }
        return false;
    }

    /** Adds the app id, channel, version and device id, and returns the builder. */
    public static FormBody.Builder appendCommonParams(Context context, FormBody.Builder builder) {
        // Without app info only device_id is added.
        AppInfo info = AccountSdk.getAppInfo();
        if (info != null) {
            builder.add("app_id", String.valueOf(info.getAppId()))
                    .add("channel", String.valueOf(info.getChannelId()))
                    .add("version", String.valueOf(info.getVersionCode()));
        }
        return builder.add("device_id", String.valueOf(SdkFacade.getDeviceId()));
    }

    /**
     * Each character comes from the 62 letters and digits through SecureRandom, e.g. length 8
     * gives 62^8 strings. Length 0 gives "", and a negative length throws from the StringBuilder.
     */
    public static String randomString(int length) {
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return text.toString();
    }
}
