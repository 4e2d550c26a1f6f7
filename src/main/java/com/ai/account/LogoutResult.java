/*
 * Holds a logout's outcome and renders it as a JSON object with success and message keys.
 */
package com.ai.account;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a logout, as JSON for the Flutter side.
 */
public final class LogoutResult {
    private final boolean success;
    private final String message;

    public LogoutResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public String toJson() {
        try {
            // A null message leaves the message key out, because org.json's put with a null value
            // removes the key.
            return new JSONObject().put("success", success).put("message", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
