/*
 * Stand-in for the stats SDK's event logger.
 */
package org.stats.core.logging.event.api;

import android.os.Bundle;

public interface EventLogger {
    void logEvent(int eventId, Bundle params);
}
