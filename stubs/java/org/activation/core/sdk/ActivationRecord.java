/*
 * Stand-in for the activation SDK's device record: the trigger source and device ids, as JSON.
 */
package org.activation.core.sdk;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivationRecord {
    private final String source;
    private final List<String> deviceIds;

    public ActivationRecord(String source, List<String> deviceIds) {
        this.source = source;
        this.deviceIds = deviceIds;
    }

    public byte[] toBytes() {
        try {
            JSONObject json = new JSONObject().put("source", source)
                    .put("deviceIds", new JSONArray(deviceIds));
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
