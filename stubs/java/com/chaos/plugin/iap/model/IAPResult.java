/*
 * Stand-in for the IAP plugin's result: success with optional data, or a failure message.
 */
package com.chaos.plugin.iap.model;

import java.util.Collections;
import java.util.Map;

public final class IAPResult {
    public final boolean success;
    public final String message;
    public final Map<String, ?> data;

    private IAPResult(boolean success, String message, Map<String, ?> data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static IAPResult success() {
        return new IAPResult(true, "", Collections.emptyMap());
    }

    public static IAPResult success(Map<String, ?> data) {
        return new IAPResult(true, "", data);
    }

    public static IAPResult fail(String message) {
        return new IAPResult(false, message, Collections.emptyMap());
    }
}
