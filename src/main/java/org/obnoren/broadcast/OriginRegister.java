/*
 * Registers one ActionReceiver for the activation-result action on the application context, at
 * most once per process, and later calls return at once. The method is synchronized, so two
 * concurrent first calls can't both register.
 */
package org.obnoren.broadcast;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/** Registers the app's receiver for activation results, once per process. */
public final class OriginRegister {

    private static boolean registered;

    private OriginRegister() {
    }

    public static synchronized void register(Context context) {
        if (registered) {
            return;
        }
        registered = true;
        IntentFilter filter = new IntentFilter(ActionReceiver.ACTION_REG_RESULT);
        // The application context keeps the registration alive beyond the caller's activity or
        // service.
        Context app = context.getApplicationContext();
        // API 33 adds the exported flag, and NOT_EXPORTED limits the receiver to this app's
        // broadcasts, matching ActionReceiver's package-scoped send.
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(new ActionReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(new ActionReceiver(), filter);
        }
    }
}
