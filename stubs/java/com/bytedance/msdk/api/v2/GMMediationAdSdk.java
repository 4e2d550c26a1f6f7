/*
 * Stand-in for the GroMore mediation SDK's entry point: whether the mediation config has loaded
 * (it has, unless a test says otherwise) and the callbacks waiting for it.
 */
package com.bytedance.msdk.api.v2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GMMediationAdSdk {

    private static volatile boolean configLoaded = true;
    private static final List<GMSettingConfigCallback> waiting = new CopyOnWriteArrayList<>();

    private GMMediationAdSdk() {
    }

    public static boolean configLoadSuccess() {
        return configLoaded;
    }

    /** For tests: the config is (re)loaded or not yet; loading tells the waiting callbacks. */
    public static void setConfigLoaded(boolean loaded) {
        configLoaded = loaded;
        if (loaded) {
            for (GMSettingConfigCallback callback : waiting) {
                waiting.remove(callback);
                callback.configLoad();
            }
        }
    }

    public static void registerConfigCallback(GMSettingConfigCallback callback) {
        waiting.add(callback);
    }

    public static void unregisterConfigCallback(GMSettingConfigCallback callback) {
        waiting.remove(callback);
    }
}
