/*
 * Endpoint configuration for the EventStat library. StatsStarter.start passes this class, not an
 * instance, to EventStat.init, and each getter returns a fixed URL.
 */
package com.ai.dahuajia.iapbridge;

import android.app.Application;


import org.eventstat.core.EndpointConfig;
import org.eventstat.core.EventStat;

public final class StatsEndpoints extends EndpointConfig {

    public static final StatsStarter instance = new StatsStarter();

    public static final class StatsStarter {
        private StatsStarter() {
        }

        public final void start(Application app) {
            EventStat.init(app, StatsEndpoints.class);
        }
    }

    @Override
    public String getStarkUrl() {
        return "https://sbiz.service-host.example/phoenix/stark/put/6";
    }

    @Override
    public String getSimpleUrl() {
        return "https://sbiz.service-host.example/v1/simple/";
    }

    @Override
    public String getEventsUrl() {
        return "https://s.service-host.example/phoenix/events/put/6";
    }
}
