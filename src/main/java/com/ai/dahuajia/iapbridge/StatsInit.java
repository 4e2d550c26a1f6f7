/*
 * Starts StatsAgent, then routes every event it reports to EventForwarder.onEvent with the same id
 * and extras Bundle.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;
import android.os.Bundle;

import sdk.core.stats.StatsAgent;
import sdk.core.stats.bridge.EventForwarder;

public final class StatsInit {

    public static final StatsInit instance = new StatsInit();

    private StatsInit() {
    }

    public final void init(Context context) {
        StatsAgent.init(context);
        StatsAgent.setEventListener((eventId, extras) -> forwardEvent(eventId, extras));
    }

    private static final void forwardEvent(int eventId, Bundle extras) {
        EventForwarder.onEvent(eventId, extras);
    }
}
