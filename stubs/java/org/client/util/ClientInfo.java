/*
 * Stand-in for the client SDK's client info: the activation client id and channel the app keeps
 * in its channel store (org.app.sdk.store.PrefStore).
 */
package org.client.util;

import android.content.Context;

import org.app.sdk.store.PrefStore;

public final class ClientInfo {

    private ClientInfo() {
    }

    public static String getClientId(Context context) {
        return PrefStore.getClientCode();
    }

    public static String getChannel(Context context) {
        return PrefStore.getChannelCode();
    }
}
