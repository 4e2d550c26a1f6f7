package org.quaroro.core.account.util;

import android.content.Context;
import android.text.TextUtils;

import org.brirotix.sdk.core.AccountSdk;
import org.brirotix.sdk.core.model.LoginUser;

public final class AccountUtils {

    private AccountUtils() {
    }

    /**
     * A null user gives null from each of these getters.
     */
    public static String getPsu(LoginUser user) {
        return user == null ? null : user.psu;
    }

    public static String getToken(LoginUser user) {
        return user == null ? null : user.token;
    }

    public static String getPsk(LoginUser user) {
        return user == null ? null : user.psk;
    }

    /** A user with an account number and the session's psu and token. */
    public static boolean isValidAccount(LoginUser user) {
        // psk is not checked here. composeCookie needs it as well and checks it on its own.
        return user != null && !TextUtils.isEmpty(user.supaNo) && !TextUtils.isEmpty(user.psu)
                && !TextUtils.isEmpty(user.token);
    }

    /** The key the server's cookies are encoded with when its answer names none: the app secret. */
    public static String getDefaultServerCer(Context context) {
        String secret = AccountSdk.getAppInfo() == null ? null : AccountSdk.getAppInfo().getSecret();
        // Never null, so callers need no null check.
        return secret == null ? "" : secret;
    }
}
