/*
 * Collects a WebView, activity, clients, action handler and plugin class names, then build()
 * creates a WebEngine and PluginManager, attaches them and initialises the plugins. Setters return
 * this for chaining and only take effect when build() runs. release() detaches the engine and
 * destroys all plugins. dispatchCustomAction() calls into the page's plugin script with an action
 * name and JSON data.
 */
package webview.host.session;

import plugin.bridge.PluginEntry;
import plugin.bridge.PluginManager;
import app.bridge.cloud.AbstractCloudAction;
import app.bridge.api.ActionHandler;
import webview.host.WebEngine;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Builder for WebEngine + PluginManager. Registers plugins, sets client/chrome/bridge, then build().
 */
public class WebSession extends AbstractCloudAction {

    private WebView webView;
    /**
     * Held weakly, so the session does not keep the activity alive. getActivity returns null once
     * it is collected.
     */
    private WeakReference<Activity> activityRef;
    private WebEngine engine;
    private PluginManager pluginManager;

    private ActionHandler bridge;
    private WebViewClient webViewClient = null;
    private WebChromeClient webChromeClient = null;
    /**
     * Plugins wait here until build hands them to the manager.
     */
    private List<PluginEntry> pendingPlugins = new ArrayList<PluginEntry>(20);

    public void release() {
        if (engine != null) {
            engine.onPrepare();
        }
        if (pluginManager != null) {
            pluginManager.destroyAll();
        }
    }

    public WebSession addPlugin(String className, Class plugin) {
        // Entries with no class or no name are dropped silently, keeping the chain going. Only the
        // class name is stored.
        if (plugin == null || TextUtils.isEmpty(className)) {
            return this;
        }
        if (TextUtils.isEmpty(className)) {
            return this;
        }
        PluginEntry e = new PluginEntry(className, plugin.getName());
        pendingPlugins.add(e);
        return this;
    }

    public WebView getWebView() {
        return this.webView;
    }

    public WebViewClient getWebViewClient() {
        return this.webViewClient;
    }

    public WebChromeClient getWebChromeClient() {
        return this.webChromeClient;
    }

    public void dispatchCustomAction(String action, JSONObject data, ValueCallback<String> callback) {
        if (webView == null) return;
        // Below KitKat, nothing runs and the callback is never called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The action is quoted as a JS string literal, while data is inserted as raw JSON
            // object text.
            String js = "javascript:JS_BRIDGE_PLUGINS.Base.listenCustomAction(" + JSONObject.quote(action) + ", " + data.toString() + ")";
            webView.evaluateJavascript(js, callback);
        }
    }

    public WebSession setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public WebSession setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
        return this;
    }

    public WebSession setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
        return this;
    }

    public WebSession setBridge(ActionHandler bridge) {
        this.bridge = bridge;
        return this;
    }

    public WebSession setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
        return this;
    }

    public void build() {
        engine = new WebEngine();
        pluginManager = new PluginManager();
        // Attach comes first so the manager already has its queue when plugins initialise.
        engine.attach(this, pluginManager);
        // Plugins initialise only while the activity is still reachable, using its application
        // context.
        if (getActivity() != null) {
            pluginManager.init(getActivity().getApplicationContext(), pendingPlugins);
        }
        if (bridge != null) {
            engine.setHandler(bridge);
        }
        // The pending entries have been handed to init and are now discarded.
        pendingPlugins.clear();
        pendingPlugins = null;
    }
}
