/*
 * Stand-in for the analytics SDK's page plugin ("Alex"): it knows no action here.
 */
package org.alex.alexplugin;

import android.content.Context;

import org.json.JSONObject;

import app.bridge.base.AbstractBridgeAction;
import plugin.bridge.BridgeCallback;
import plugin.bridge.JsPlugin;
import plugin.bridge.PluginResult;

public class AlexChaosPlugin extends JsPlugin {

    public AlexChaosPlugin(Context context, AbstractBridgeAction engine) {
        super(context, engine);
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public String exec(String action, JSONObject args, BridgeCallback callback) {
        callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.INVALID_ACTION, "unknown action: " + action));
        return null;
    }
}
