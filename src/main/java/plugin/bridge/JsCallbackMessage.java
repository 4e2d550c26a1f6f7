/*
 * Pairs a plugin result with its callback id and renders it as a call to
 * JS_BRIDGE.callbackFromNative.
 */
package plugin.bridge;

import org.json.JSONObject;

public class JsCallbackMessage {
    private PluginResult result;
    private String callbackId;

    public JsCallbackMessage(PluginResult result,String callbackId){
        this.result = result;
        this.callbackId = callbackId;
    }

    /**
     * Appends callbackFromNative(quotedId, success, status, [message], keepCallback); success is
     * true only for the OK and NO_RESULT statuses. A null result appends nothing. The message text
     * is inserted between the brackets unquoted, so it must already be a JS expression.
     */
    public void appendScript(StringBuilder sb) {
        if (result == null){return;}

        int status = result.getStatus();
        boolean success = (status == PluginResult.PluginResultStatus.OK.ordinal())
                || (status == PluginResult.PluginResultStatus.NO_RESULT.ordinal());

        sb.append("JS_BRIDGE.callbackFromNative(");
        sb.append(JSONObject.quote(callbackId)).append(",")
                .append(success).append(",")
                .append(status).append(",")
                .append("[").append(result.getMessage()).append("],")
                .append(result.isKeepCallback()).append(");");
    }
}
