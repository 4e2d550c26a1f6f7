/*
 * Stand-in for the IAP page plugin ("IAP"): it routes the page's actions to the registered
 * GoodsApi. Actions: buyGoods {payType, code}, customActions {cmd, params}, godsList {...},
 * isSupport, isInstalled. A result is sent back as {"success", "message", "data"}.
 */
package com.chaos.plugin.iap;

import android.content.Context;

import com.chaos.plugin.iap.api.GoodsApi;
import com.chaos.plugin.iap.api.IAPCommonApi;
import com.chaos.plugin.iap.model.IAPResult;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.base.AbstractBridgeAction;
import plugin.bridge.BridgeCallback;
import plugin.bridge.JsPlugin;
import plugin.bridge.PluginResult;

public class IAPPlugin extends JsPlugin {

    private static volatile GoodsApi api;

    public IAPPlugin(Context context, AbstractBridgeAction engine) {
        super(context, engine);
    }

    public static void registerApi(GoodsApi goodsApi) {
        api = goodsApi;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    private static IAPCommonApi.IAPCallback reply(BridgeCallback callback) {
        return result -> {
            try {
                JSONObject json = new JSONObject().put("success", result.success).put("message", result.message)
                        .put("data", new JSONObject(new Gson().toJson(result.data)));
                callback.sendResult(new PluginResult(result.success ? PluginResult.PluginResultStatus.OK
                        : PluginResult.PluginResultStatus.ERROR, json));
            } catch (JSONException e) {
                callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.JSON_EXCEPTION, e.getMessage()));
            }
        };
    }

    @Override
    public String exec(String action, JSONObject args, BridgeCallback callback) {
        GoodsApi goods = api;
        if (goods == null || args == null) {
            callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.ERROR, "no goods api"));
            return null;
        }
        switch (action) {
            case "buyGoods":
                goods.buyGoods(args.optInt("payType"), args.optString("code"), reply(callback));
                return null;
            case "customActions":
                JSONObject params = args.optJSONObject("params");
                goods.customActions(args.optString("cmd"), params != null ? params : new JSONObject(), reply(callback));
                return null;
            case "godsList":
                goods.godsList(args, reply(callback));
                return null;
            case "isSupport":
                return String.valueOf(goods.isSupport());
            case "isInstalled":
                return String.valueOf(goods.isInstalled());
            default:
                callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.INVALID_ACTION, "unknown action: " + action));
                return null;
        }
    }
}
