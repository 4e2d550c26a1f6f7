/*
 * Stand-in for the event-stat SDK: init keeps the app's endpoint config; nothing is sent.
 */
package org.eventstat.core;

import android.app.Application;

public final class EventStat {
    private static volatile EndpointConfig config;

    private EventStat() {
    }

    public static void init(Application application, Class<? extends EndpointConfig> configClass) {
        try {
            config = configClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static EndpointConfig getConfig() {
        return config;
    }
}
