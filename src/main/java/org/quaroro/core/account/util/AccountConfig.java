package org.quaroro.core.account.util;

import android.content.Context;

import org.brirotix.sdk.core.AccountSdk;
import org.keepalive.guard.ProcessBridge;

/**
 * The account server: "account_url" in base_host.prop, else the host the app info gives.
 */
public final class AccountConfig {
    private static final AccountConfig INSTANCE = new AccountConfig();

    private AccountConfig() {
    }

    /**
     * The context is not used. Every caller gets the same instance.
     */
    public static AccountConfig getInstance(Context context) {
        return INSTANCE;
    }

    /** The server address, ending in "/". */
    public String getServerUrl() {
        String url = ProcessBridge.readString("base_host.prop", "account_url", AccountSdk.getAppInfo().getHost());
        // A "/" is added only when it is missing, e.g. "a.b" and "a.b/" both give "a.b/".
        return url.endsWith("/") ? url : url + "/";
    }
}
