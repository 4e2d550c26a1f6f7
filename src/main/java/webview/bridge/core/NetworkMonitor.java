/*
 * Registers one connectivity broadcast receiver and reports to the callback on every broadcast.
 * start does nothing while a receiver is registered; unregister removes it so start can run again.
 */
package webview.bridge.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import plugin.bridge.IntCallback;

/**
 * Watches connectivity: the callback gets the network type when connected, -1 when not.
 */
public class NetworkMonitor {

    private BroadcastReceiver receiver;

    public void start(Context context, IntCallback callback) {
        if (receiver != null) {
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
                // When connected, reports ConnectivityManager's type number (TYPE_WIFI is 1,
                // TYPE_MOBILE is 0). No manager, no active network, or not connected gives -1.
                callback.onResult(info != null && info.isConnected() ? info.getType() : -1);
            }
        };
        // The receiver is registered on the context passed in, so unregister must be given a
        // context that can remove it.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(Context context) {
        if (receiver != null && context != null) {
            try {
                // Removing a receiver the system no longer holds throws IllegalArgumentException.
                // It is ignored so the field is still cleared.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            receiver = null;
        }
    }
}
