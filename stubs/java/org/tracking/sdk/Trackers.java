/*
 * Stand-in for the tracking SDK's tracker registry: one tracker per name, each sending its events
 * to SdkFacade.reportEvent under that name.
 */
package org.tracking.sdk;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.tracking.sdk.core.api.client.Tracker;
import org.zalteno.core.SdkFacade;

public final class Trackers {

    private static final Map<String, Tracker> trackers = new ConcurrentHashMap<>();

    private Trackers() {
    }

    public static Tracker getTracker(String name) {
        return trackers.computeIfAbsent(name, n -> (id, bundle) -> SdkFacade.reportEvent(n, id, bundle));
    }
}
