package app.base;

import app.analytics.OperationEvent;

/**
 * Tracks a named event through the app's operation event: the eighth value is the event's type
 * (for "VIPUser", "true" or "false"); the other values are not sent. mask and marker are the
 * caller's default-argument bookkeeping.
 */
public final class EventTracker {

    /**
     * Only static use; no instance is ever created.
     */
    private EventTracker() {
    }

    public static void trackEvent(String name, String v1, String v2, String v3, String v4, String v5, String v6,
                                  String v7, String type, String v9, String v10, String v11, String v12, String v13,
                                  String v14, String v15, String v16, int mask, Object marker) {
        // Each call builds and dispatches one new event; nothing is kept or batched here.
        new OperationEvent().setName(name).setType(type).toDispatchable().dispatch();
    }
}
