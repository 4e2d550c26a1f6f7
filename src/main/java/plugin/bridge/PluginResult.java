/*
 * Holds a status and a message that can be placed straight into JavaScript. With no message the
 * text is null, a string is quoted and escaped as a JSON string, and a JSONObject is written as
 * its JSON text.
 */
package plugin.bridge;

import org.json.JSONObject;

/**
 * A plugin's answer to one call: a status and a message that is already a JavaScript literal.
 */
public class PluginResult {

    public enum PluginResultStatus {
        NO_RESULT, OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final int status;
    private final String message;
    /**
     * False unless set.
     */
    private boolean keepCallback;

    public PluginResult(PluginResultStatus status) {
        // The status is stored as the enum's ordinal: NO_RESULT is 0, OK is 1, ERROR is 5.
        // Reordering the constants changes every stored status.
        this.status = status.ordinal();
        this.message = "null";
    }

    public PluginResult(PluginResultStatus status, String message) {
        this.status = status.ordinal();
        this.message = JSONObject.quote(message);
    }

    public PluginResult(PluginResultStatus status, JSONObject message) {
        this.status = status.ordinal();
        // A null JSONObject throws here.
        this.message = message.toString();
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public boolean isKeepCallback() {
        return keepCallback;
    }

    public void setKeepCallback(boolean keepCallback) {
        this.keepCallback = keepCallback;
    }
}
