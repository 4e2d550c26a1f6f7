/*
 * Reads four ad unit ids from the same prop file through ProcessBridge, one key per getter. Each
 * read defaults to an empty string, and a null result is also turned into an empty string, so
 * callers never get null.
 */
package com.ai.dahuajia.ads;

import org.keepalive.guard.ProcessBridge;

public final class AdConfig {

    public static final AdConfig INSTANCE = new AdConfig();

    private AdConfig() {
    }

    public final String getRewardResultGmId() {
        // The "rew_result" pair serves adType 2 in AdLoader, and the "rew_count" pair serves
        // adType 1.
        String readPropString = ProcessBridge.delegate.readPropString("free_use_ap.prop", "rew_result_gm_id", "");
        return readPropString != null ? readPropString : "";
    }

    public final String getRewardCountGmGmId() {
        String readPropString = ProcessBridge.delegate.readPropString("free_use_ap.prop", "rew_count_gm_gm_id", "");
        return readPropString != null ? readPropString : "";
    }

    public final String getRewardCountGmAmId() {
        String readPropString = ProcessBridge.delegate.readPropString("free_use_ap.prop", "rew_count_gm_am_id", "");
        return readPropString != null ? readPropString : "";
    }

    public final String getRewardResultAmId() {
        String readPropString = ProcessBridge.delegate.readPropString("free_use_ap.prop", "rew_result_am_id", "");
        return readPropString != null ? readPropString : "";
    }

}
