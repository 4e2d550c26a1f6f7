/*
 * Base for events that send an id and a prebuilt Bundle to one shared tracker; dispatch asks the
 * subclass for its id and passes it with the Bundle to trackEvent.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

import org.tracking.sdk.Trackers;
import org.tracking.sdk.core.api.client.Tracker;

abstract class DispatchableEvent implements Dispatchable {
    private static final Tracker tracker;

    static {
        // Resolved once, when the class is first loaded, and shared by every event instance.
        tracker = Trackers.getTracker("CHATGPT_MATRIX_XALEX");
    }

    @NonNull
    private final Bundle bundle;

    public DispatchableEvent(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public abstract String getName();

    public abstract int getId();

    @Override
    public final void dispatch() {
        this.getName();
        final int id = this.getId();
        tracker.trackEvent(id, bundle);
    }

}
