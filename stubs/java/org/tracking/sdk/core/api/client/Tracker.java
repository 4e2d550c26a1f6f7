/*
 * Stand-in for the tracking SDK's tracker: records one event.
 */
package org.tracking.sdk.core.api.client;

import android.os.Bundle;

public interface Tracker {
    void trackEvent(int eventId, Bundle params);
}
