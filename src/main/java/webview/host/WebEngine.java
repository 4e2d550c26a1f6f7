/*
 * Drives one system WebView for a session. attach() enables JavaScript, wraps the session's
 * clients, creates the message queue and plugin router, registers the "_nativeWindow" bridge and,
 * with permission, starts network monitoring. Page calls reach plugins through JsBridge or
 * handleJsCall, each gated by the session token that an init call issues. injectPageScript() loads
 * "chaos.js" at most once per URL, ignoring the fragment. onFinish() clears web caches at most
 * once a minute, and onPrepare() detaches the view and stops monitoring.
 */
package webview.host;

import webview.bridge.core.BridgeEvent;
import plugin.bridge.BridgeMessageQueue;
import plugin.bridge.IntCallback;
import webview.bridge.core.NetworkMonitor;
import plugin.bridge.PluginManager;
import plugin.bridge.PluginRouter;
import app.bridge.cloud.AbstractCloudAction;
import app.bridge.base.AbstractBridgeAction;
import plugin.bridge.android.WebViewJsDispatcher;
import webview.host.session.WebSession;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Random;

import androidx.core.content.ContextCompat;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * H5 engine for the system WebView. Sets up the clients, the JS bridge, session tokens and network events.
 */
public class WebEngine extends AbstractBridgeAction {

    private WebView webView;
    private WebSession session;
    private PluginRouter pluginRouter = null;
    /**
     * -1 means no token issued yet. Issued tokens are always non-negative, so -1 never matches.
     */
    private int sessionToken = -1;
    private BridgeMessageQueue messageQueue;

    private void enableJavaScript() {
        try {
            if (webView == null) return;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } catch (Exception e) {
        }
    }

    private void setChromeClient() {
        EngineChromeClient chromeClient = new EngineChromeClient(this, session.getWebChromeClient());
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    private void addJsBridge(WebView webView, PluginRouter pluginRouter) {
        // The JavaScript interface is not registered below API 17, so the page cannot reach
        // JsBridge there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i("JSEngine", "Disabled addJavascriptInterface() bridge since Android version is old.");
            return;
        }
        JsBridge holder = new JsBridge(pluginRouter);
        if (webView != null) {
            webView.addJavascriptInterface(holder, "_nativeWindow");
        }
    }

    private void setWebClient() {
        EngineWebViewClient webViewClient = new EngineWebViewClient(this, session.getWebViewClient());
        if (webView != null) {
            webView.setWebViewClient(webViewClient);
        }
    }

    private void startNetworkMonitor(Context context) {
        networkMonitor.start(context, new IntCallback() {
            @Override
            public void onResult(int i) {
                // Non-negative results post "online" with that value, and negatives post
                // "offline". Both go through the message queue to the page.
                if (i >= 0) {
                    BridgeEvent ev = new BridgeEvent("online", i + "");
                    messageQueue.postMessage(ev);
                } else {
                    BridgeEvent ev = new BridgeEvent("offline", i + "");
                    messageQueue.postMessage(ev);
                }
            }
        });
    }

    private void stopNetworkMonitor() {
        if (networkMonitor != null) {
            networkMonitor.unregister(session.getActivity());
        }
    }

    /**
     * Clearing webView makes loadUrl and injectPageScript no-ops from here on.
     */
    @Override
    public void onPrepare() {
        super.onPrepare();
        webView = null;
        stopNetworkMonitor();
    }

    public void injectPageScript() {
        if (webView == null) return;
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread because onPrepare may have cleared the view after
                // the task was posted.
                if (webView == null) return;
                String url = webView.getUrl();
                if (TextUtils.isEmpty(url)) return;
                // The fragment is dropped, so "page.html#a" and "page.html#b" both become
                // "page.html" and share one injection.
                if (url.contains("#")) {
                    String[] parts = url.split("#");
                    url = parts[0];
                }
                // A URL is injected only once until clearLoadedUrls runs.
                if (isUrlLoaded(url)) {
                    return;
                } else {
                    markUrlLoaded(url);
                    WebCacheUtil.injectScript(webView, "chaos.js");
                }
            }
        });
    }

    public Activity getActivity() {
        return session.getActivity();
    }

    public void loadUrl(String url) {
        try {
            if (webView != null) {
                webView.loadUrl(url);
            }
        } catch (NullPointerException e) {
        }
    }

    /**
     * Order matters. The view must be set before settings and clients, and the queue must be on
     * the manager before the router and bridge are made, because JsBridge finds this engine
     * through the manager's queue.
     */
    public void attach(AbstractCloudAction webViewSession, PluginManager manager) {
        session = (WebSession) webViewSession;
        webView = session.getWebView();
        enableJavaScript();
        setChromeClient();
        setWebClient();

        messageQueue = new BridgeMessageQueue(this);
        messageQueue.addListener(new WebViewJsDispatcher());
        manager.setQueue(messageQueue);
        pluginRouter = new PluginRouter(manager);
        addJsBridge(webView, pluginRouter);
        // Without an activity, attach stops after the bridge, and network events are never posted.
        if (session.getActivity() == null) return;

        int result = ContextCompat.checkSelfPermission(session.getActivity(), Manifest.permission.ACCESS_NETWORK_STATE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            startNetworkMonitor(session.getActivity());
        }
    }

    /**
     * nextInt(Integer.MAX_VALUE) gives 0 to MAX_VALUE-1, so the token is always valid. Each call
     * replaces the previous token, which then stops matching.
     */
    int newSessionToken() {
        Random rand = new SecureRandom();
        sessionToken = rand.nextInt(Integer.MAX_VALUE);
        return sessionToken;
    }

    /** True for the token the page's bridge was last issued at init; nothing is issued before that. */
    boolean isSessionToken(int token) {
        return sessionToken >= 0 && token == sessionToken;
    }

    /**
     * Handles bridge calls that come in as text. The part after the 11-character "__jsExec__:"
     * prefix is a JSON array [service, action, callbackId, token]; for example,
     * [\"S\",\"a\",\"cb1\",42] checks token 42. It returns "" on a bad token or bad JSON and null
     * for text that is not a bridge call. The init form issues a token but, unlike JsBridge.init,
     * injects no script.
     */
    public String handleJsCall(String url, String args, String call) {
        if (call != null && call.length() > 3 && call.startsWith("__jsExec__:")) {
            try {
                JSONArray dec = new JSONArray(call.substring(11));
                if (!isSessionToken(dec.getInt(3))) return "";
                String service = dec.getString(0);
                String action = dec.getString(1);
                String callbackId = dec.getString(2);
                String ret = pluginRouter.exec(service, action, args, callbackId);
                return ret == null ? "" : ret;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "";
        } else if (call != null && call.startsWith("__jsExec_init__:")) {
            markHandled();
            return "" + newSessionToken();
        }
        return null;
    }

    /**
     * Keys are fragment-free URLs. Every stored value is true, and a missing key counts as not
     * loaded.
     */
    private HashMap<String, Boolean> loadedUrls = new HashMap<String, Boolean>();

    public synchronized void clearLoadedUrls() {
        loadedUrls.clear();
    }

    public boolean isUrlLoaded(String url) {
        if (loadedUrls.containsKey(url)) {
            return loadedUrls.get(url);
        }
        return false;
    }

    /**
     * Time of the last cache clear in epoch milliseconds. Zero lets the first onFinish clear right
     * away.
     */
    private long lastCacheCheckTime = 0;

    @Override
    public void onFinish() {
        if (session == null || getActivity() == null) return;
        long currentTime = System.currentTimeMillis();
        long timeOffset = currentTime - lastCacheCheckTime;
        // Example: a last clear at 10,000 ms and a current time of 50,000 ms give an offset of
        // 40,000, which is below 60,000, so the clear is skipped. A negative offset from a clock
        // set back does not block the clear.
        if (timeOffset >= 0 && timeOffset < 60 * 1000) {
            return; // clear the cache at most once per 60 seconds.
        }
        lastCacheCheckTime = currentTime;
        if (session.getActivity() == null) {
            return;
        }
        session.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the clear runs there rather than on the caller's
                // thread.
                WebCacheUtil.clearWebCache(getActivity());
            }
        });
    }

    @Override
    public void onReset() {
        if (session != null && session.getActivity() != null) {
            session.getActivity().finish();
        }
    }

    public synchronized void markUrlLoaded(String url) {
        loadedUrls.put(url, true);
    }

    /**
     * Created with the engine, so stopNetworkMonitor's null check always passes even if start was
     * never called.
     */
    private NetworkMonitor networkMonitor = new NetworkMonitor();

}
