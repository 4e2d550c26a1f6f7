/*
 * Keeps plugin registrations and live plugin instances keyed by service name, and routes exec
 * calls to them. init stores the context, creates the built-in plugin under "BasePlugin", then
 * registers the entries. Entries marked onLoad are loaded at once; the rest are loaded on first
 * getPlugin. Plugins are built with the context and the queue's engine, so setQueue must come
 * before init or any load. Failures reach the JS side as plugin results sent through the queue.
 */
package plugin.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.bridge.api.BuiltInPlugin;
import app.bridge.base.AbstractBridgeAction;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager {
    private String basePluginName = "BasePlugin";
    private String logTag = "PluginManager";

    private Context context;
    /**
     * Instances created so far, keyed by service name, including the built-in one under
     * "BasePlugin".
     */
    private LinkedHashMap<String,JsPlugin> plugins = new LinkedHashMap<>();
    /**
     * Registered entries, which getPlugin uses to load a service on first request.
     */
    private LinkedHashMap<String,PluginEntry> pluginEntries = new LinkedHashMap<>();
    private BridgeMessageQueue queue;

    /**
     * A null or empty list registers nothing; a repeated service name replaces the earlier entry,
     * and its loaded plugin if any.
     */
    private void registerEntries(List<PluginEntry> entries){
        if (entries != null && entries.size()>0){
            for (PluginEntry entry:entries){
                if (entry.isOnLoad()){
                    loadPlugin(entry);
                }
                pluginEntries.put(entry.getService(),entry);
            }
        }
    }

    /**
     * Answers "getPluginVersion" here with the plugin's version. Any other action returns null so
     * that exec hands it to the plugin, and so does a plugin whose version is null.
     */
    private String handleBuiltIn(JsPlugin plugin, String action, String args, String callId) {
        if ("getPluginVersion".equals(action)){
            return plugin != null ? plugin.getVersion() : null;
        }
        return null;
    }

    /**
     * A failed instantiation leaves plugins unchanged, so getPlugin returns null for that service.
     */
    private void loadPlugin(PluginEntry entry) {
        if (entry == null) {return;}
        JsPlugin plugin = instantiatePlugin(entry.getClassName());
        if (plugin != null) {
            plugins.put(entry.getService(),plugin);
        }
    }

    /**
     * The class needs a public (Context, AbstractBridgeAction) constructor. A missing class or
     * constructor, or an exception thrown inside the constructor (wrapped as
     * InvocationTargetException), is printed and gives null.
     */
    public JsPlugin instantiatePlugin(String className){
        try {
            @SuppressWarnings("unchecked")
            Class<? extends JsPlugin> c = (Class<? extends JsPlugin>) Class.forName(className);
            Constructor<? extends JsPlugin> constructor = c.getConstructor(Context.class,AbstractBridgeAction.class);
            return constructor.newInstance(getContext(), queue.getEngine());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    public BridgeMessageQueue getQueue(){
        return this.queue;
    }

    /**
     * An empty or null name gives null. A registered but unloaded service is loaded here, and one
     * whose class fails is tried again on every call. An unregistered service is logged and gives
     * null.
     */
    public JsPlugin getPlugin(String service){
        if (TextUtils.isEmpty(service)) {return null;}

        if (!plugins.containsKey(service)) {
            if (pluginEntries.containsKey(service)) {
                loadPlugin(pluginEntries.get(service));
            } else {
                Log.e(logTag,"there is no plugin:" + service);
            }
        }
        return plugins.get(service);
    }

    /**
     * Returns the built-in answer or the plugin's own return value; returns null when an error
     * result is sent to the callback instead.
     */
    public String exec(String service,String action,String args,String callbackId) {
        JsPlugin plugin = getPlugin(service);
        String result = null;
        if (plugin != null) {
            result = handleBuiltIn(plugin,action,args,callbackId);
            if (result != null){
                return result;
            }
            BridgeCallback callback = new BridgeCallback(this);
            JSONObject params = null;
            try {
                // Empty, "undefined" and "null" args become an empty object. Malformed JSON answers
                // a JSON error and the plugin is not called.
                params = (TextUtils.isEmpty(args) || "undefined".equals(args) || "null".equals(args))
                        ? new JSONObject() : new JSONObject(args);
            } catch (JSONException e) {
                Log.e(logTag,"check the chaos plugin args plz,args can only be JSONObject Format args:"+args);
                sendResult(new PluginResult(PluginResult.PluginResultStatus.JSON_EXCEPTION, "bad args: " + args), callbackId);
                return null;
            }
            // The id is set before plugin.exec so a plugin that answers at once already has its
            // callback target.
            callback.setCallbackId(callbackId);
            result = plugin.exec(action,params,callback);
        } else {
            // Unknown service: a CLASS_NOT_FOUND_EXCEPTION result goes to the JS callback, and
            // exec returns null.
            sendResult(new PluginResult(PluginResult.PluginResultStatus.CLASS_NOT_FOUND_EXCEPTION, "no plugin: " + service), callbackId);
        }
        return result;
    }

    /**
     * Calls destroy on each loaded plugin; the map keeps its entries.
     */
    public void destroyAll(){
        Iterator<Map.Entry<String, JsPlugin>> iterator = plugins.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, JsPlugin> entry = iterator.next();
            JsPlugin plugin = entry.getValue();
            plugin.destroy();
        }
    }

    /**
     * The queue drops results whose callback id is null, and results that are NO_RESULT with
     * keepCallback set.
     */
    public void sendResult(PluginResult result, String callBackId) {
        queue.sendPluginResult(result,callBackId);
    }

    public Context getContext(){
        return this.context;
    }

    public void setQueue(BridgeMessageQueue queue) {
        this.queue = queue;
    }

    /**
     * The built-in plugin is created before the entries are registered, so an entry with service
     * "BasePlugin" replaces it only if that entry is onLoad.
     */
    public void init(Context context, List<PluginEntry> entries){
        this.context = context;
        //register built in plugin
        JsPlugin plugin = instantiatePlugin(BuiltInPlugin.class.getName());
        if (plugin != null){
            plugins.put(basePluginName,plugin);
        }
        registerEntries(entries);
    }

}
