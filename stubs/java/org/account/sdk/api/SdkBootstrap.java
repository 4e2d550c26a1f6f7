/*
 * Stand-in for the account SDK's bootstrap, which the app runs before configuring AccountSdk.
 * The account code here needs nothing from it, so it does nothing.
 */
package org.account.sdk.api;

import android.content.Context;

public final class SdkBootstrap {

    private SdkBootstrap() {
    }

    public static void prepare(Context context, String config) {
    }
}
