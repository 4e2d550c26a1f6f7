/*
 * Stand-in for the base SDK's client channel: the channel the client was packaged with, never null.
 */
package org.base.common.prefs;

import android.content.Context;

import org.base.common.utils.ChannelSource;

public final class ClientChannel {

    private ClientChannel() {
    }

    public static String read(Context context) {
        return ChannelSource.readChannel(context);
    }
}
