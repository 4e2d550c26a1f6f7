/*
 * Stand-in for the stats agent: on init it becomes the SDK facade's event reporter, so
 * SdkFacade.reportEvent reaches it, and hands each event to the listener the app sets.
 */
package sdk.core.stats;

import android.content.Context;
import android.os.Bundle;

import org.zalteno.core.internal.SdkRegistry;

public final class StatsAgent {
    private static volatile EventListener listener;

    public interface EventListener {
        void onEvent(int eventId, Bundle extras);
    }

    private StatsAgent() {
    }

    public static void init(Context context) {
        SdkRegistry.setEventReporter((type, event, extras) -> {
            EventListener current = listener;
            if (current != null) {
                current.onEvent(event, extras);
            }
        });
    }

    public static void setEventListener(EventListener eventListener) {
        listener = eventListener;
    }
}
