/*
 * Stand-in for the install-referrer client. No store's referrer service exists here, so request()
 * finds no referrer and getChannel() answers the channel it is given.
 */
package org.referrer;

import android.content.Context;

public final class ReferrerClient {

    private ReferrerClient() {
    }

    public static void request(Context context, String appId, String appKey) {
    }

    public static String getChannel(Context context, String defaultChannel, String extra) {
        return defaultChannel;
    }
}
