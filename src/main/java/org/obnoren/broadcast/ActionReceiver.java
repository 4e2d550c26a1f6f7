package org.obnoren.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.activation.core.stats.EventReporter;

/** Sends and receives the activation result broadcast. */
public class ActionReceiver extends BroadcastReceiver {

    public static final String ACTION_REG_RESULT = "org.obnoren.broadcast.REG_RESULT";
    public static final String EXTRA_SOURCE = "source";

    /** Tells the app's receivers that an activation for source succeeded. */
    public static void broadcastRegResult(Context context, String source) {
        // Only this package receives the broadcast; source names the activation's origin.
        context.sendBroadcast(new Intent(ACTION_REG_RESULT).setPackage(context.getPackageName())
                .putExtra(EXTRA_SOURCE, source));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing source is reported as "REG_RESULT_null".
        EventReporter.reportText("REG_RESULT_" + intent.getStringExtra(EXTRA_SOURCE));
    }
}
