/*
 * Stand-in for the base SDK's advertising-id fetcher. No advertising-id service exists here, so
 * fetch() finds none and gaid stays empty.
 */
package org.base.common.utils;

import android.content.Context;

public final class GaidFetcher {

    public static volatile String gaid = "";

    public GaidFetcher(Context context) {
    }

    public void fetch() {
    }
}
