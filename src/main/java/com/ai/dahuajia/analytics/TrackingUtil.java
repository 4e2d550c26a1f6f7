/*
 * Answers whether tracking is on from an integer read through ProcessBridge.
 */
package com.ai.dahuajia.analytics;

import org.keepalive.guard.ProcessBridge;

public class TrackingUtil {


    public static boolean isTrackingEnabled() {
        // Only a value of exactly 1 gives true; any other value gives false.
        return ProcessBridge.readInt("", 0) == 1;
    }

}
