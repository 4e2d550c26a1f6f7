/*
 * Report configuration whose typed getters read values through ProcessBridge.delegate. Its three
 * URL getters return fixed suser endpoints.
 */
package com.ai.dahuajia.iapbridge;

import kotlin.jvm.internal.Intrinsics;

import org.keepalive.guard.ProcessBridge;
import org.userreport.base.ReportConfig;

public final class SuserEndpoints extends ReportConfig {

    @Override
    public String getString(String key, String defaultValue) {
        String value = ProcessBridge.delegate.getString(key, defaultValue);
        // checkNotNull throws if the bridge yields null, so this method never returns null, even
        // when defaultValue is null.
        Intrinsics.checkNotNull(value);
        return value;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return ProcessBridge.delegate.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return ProcessBridge.delegate.getLong(key, defaultValue);
    }

    @Override
    public String getDsUrl() {
        return "https://suser.service-host.example/v4/ds/w";
    }

    @Override
    public String getUserUrl() {
        return "https://suser.service-host.example/v4/u/w";
    }

    @Override
    public String getDdUrl() {
        return "https://suser.service-host.example/v4/dd/w";
    }
}
