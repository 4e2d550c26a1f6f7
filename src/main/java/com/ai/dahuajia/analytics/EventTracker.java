/*
 * Implements ProcessBridge's string and map callbacks: onResult takes a JSON string and onEvent
 * takes an event name with string parameters, and neither hands anything back to the bridge.
 */
package com.ai.dahuajia.analytics;

import android.text.TextUtils;

import java.util.Map;

import org.zalteno.core.SdkFacade;
import org.keepalive.guard.ProcessBridge;

public class EventTracker implements ProcessBridge.StringCallback, ProcessBridge.MapCallback {

    @Override
    public void onResult(String jsonStr) {
    }

    @Override
    public void onEvent(String eventName, Map<String, String> params) {
        // A null or empty parameter map ends the call before SdkFacade is consulted.
        if (params == null || params.isEmpty()) {
            return;
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            // An exception from the enabled check or the per-entry work is swallowed, so the loop
            // goes on with the remaining entries.
            try {
                boolean isEnabled = SdkFacade.isEnabled();
                if (isEnabled) {
                    // The name match ignores case, so "Main" or "MAIN" also qualify, and entries
                    // with an empty or null key are passed over.
                    if (eventName.equalsIgnoreCase("main")
                            && !TextUtils.isEmpty(p.getKey())) {
                        TextUtils.equals(p.getKey(), "");
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
