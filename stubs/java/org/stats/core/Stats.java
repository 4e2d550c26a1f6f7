/*
 * Stand-in for the stats SDK: a logger per name, each sending its events to
 * SdkFacade.reportEvent under that name.
 */
package org.stats.core;

import org.stats.core.logging.event.api.EventLogger;
import org.zalteno.core.SdkFacade;

public final class Stats {

    private Stats() {
    }

    public static EventLogger getLogger(String name) {
        return (id, bundle) -> SdkFacade.reportEvent(name, id, bundle);
    }
}
