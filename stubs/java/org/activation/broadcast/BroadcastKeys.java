/*
 * Stand-in for the activation SDK's key broadcast: tells the app's own receivers that the stored
 * activation keys changed.
 */
package org.activation.broadcast;

import android.content.Context;
import android.content.Intent;

import org.zalteno.core.SdkFacade;

public final class BroadcastKeys {

    public static final String ACTION_KEYS_CHANGED = "org.activation.broadcast.KEYS_CHANGED";

    private BroadcastKeys() {
    }

    public static void notifyChanged() {
        Context context = SdkFacade.getContext();
        context.sendBroadcast(new Intent(ACTION_KEYS_CHANGED).setPackage(context.getPackageName()));
    }
}
