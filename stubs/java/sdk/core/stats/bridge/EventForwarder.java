/*
 * Stand-in for the stats SDK's event bridge: it keeps the events it is given, in order.
 */
package sdk.core.stats.bridge;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class EventForwarder {
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private EventForwarder() {
    }

    public static void onEvent(int eventId, Bundle extras) {
        events.add(eventId + " " + extras);
    }
}
