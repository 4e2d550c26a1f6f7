/*
 * Base for analytics events: a subclass supplies id, name and Bundle, and toDispatchable captures
 * the Bundle once and wraps it in a DispatchableEvent whose id and name calls delegate back to
 * this event.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;

public abstract class EventBase {

    @NonNull
    public final Dispatchable toDispatchable() {
        final Bundle bundle = this.toBundle();
        return new DispatchableEvent(bundle) {
            @Override
            public int getId() {
                return EventBase.this.getId();
            }

            @Override
            @NonNull
            public String getName() {
                return EventBase.this.getName();
            }
        };
    }

    @NonNull
    public abstract String getName();
    public abstract int getId();
    @NonNull
    public abstract Bundle toBundle();

}
