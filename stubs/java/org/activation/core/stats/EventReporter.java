/*
 * Stand-in for the activation SDK's event reporter: each event goes to SdkFacade.reportEvent.
 */
package org.activation.core.stats;

import android.os.Bundle;

import org.zalteno.core.SdkFacade;

public final class EventReporter {

    private static final int EVENT_ID = 67244149;

    private EventReporter() {
    }

    public static void reportChannels(String stage, String action, String client, String from, String to) {
        Bundle b = new Bundle();
        b.putString("stage", stage);
        b.putString("action", action);
        b.putString("client", client);
        b.putString("from", from);
        b.putString("to", to);
        SdkFacade.reportEvent("activation_channel", EVENT_ID, b);
    }

    public static void reportAttribution(int attribution, String source) {
        Bundle b = new Bundle();
        b.putInt("attribution", attribution);
        b.putString("source", source);
        SdkFacade.reportEvent("activation_attribution", EVENT_ID, b);
    }

    public static void reportText(String text) {
        Bundle b = new Bundle();
        b.putString("text", text);
        SdkFacade.reportEvent("activation_text", EVENT_ID, b);
    }
}
