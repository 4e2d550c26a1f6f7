/*
 * Base of the report events: each subclass fixes an event id and fills in its own keys. send()
 * makes a fresh Bundle, adds the device brand, lets the subclass fill it, then passes it to
 * SdkFacade.reportEvent.
 */
package org.synovan.alex.report;

import android.os.Build;
import android.os.Bundle;

import org.zalteno.core.SdkFacade;

public abstract class TrackingEvent {

    public final int eventId;

    public TrackingEvent(final int eventId) {
        this.eventId = eventId;
    }

    public abstract void fillBundle(final Bundle parameter);

    public final void send() {
        Bundle bundle = new Bundle();
        bundle.putString("model_manufacture_s", Build.BRAND);
        fillBundle(bundle);
        SdkFacade.reportEvent("HulkSDK", eventId, bundle);
    }
}
