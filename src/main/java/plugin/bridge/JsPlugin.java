/*
 * Base class for plugins that the manager builds by reflection through a (Context,
 * AbstractBridgeAction) constructor. Subclasses report a version, handle actions in exec with
 * parsed JSON args and a callback, and may override destroy.
 */
package plugin.bridge;

import android.content.Context;

import app.bridge.base.AbstractBridgeAction;

import org.json.JSONObject;

public abstract class JsPlugin {
    private Context context;
    private AbstractBridgeAction engine;

    public JsPlugin(Context context, AbstractBridgeAction engine){
        this.context = context;
        this.engine = engine;
    }

    protected Context getContext(){
        return this.context;
    }

    protected AbstractBridgeAction getEngine(){
        return this.engine;
    }

    public abstract String getVersion();

    public abstract String exec(String action, JSONObject args, BridgeCallback callback);

    protected void destroy(){}
}
