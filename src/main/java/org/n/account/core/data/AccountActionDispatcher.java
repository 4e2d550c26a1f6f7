package org.n.account.core.data;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts an account action (login, register) inside the app.
 */
public final class AccountActionDispatcher {

    private AccountActionDispatcher() {
    }

    public static void dispatch(Context context, String action) {
        // setPackage limits the broadcast to this app's receivers.
        context.sendBroadcast(new Intent(action).setPackage(context.getPackageName()));
    }
}
