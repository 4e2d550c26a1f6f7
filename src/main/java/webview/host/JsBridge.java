/*
 * Exposes two page-callable methods to JavaScript. init() marks the engine handled, injects the
 * page script and returns a fresh session token as a string. exec() forwards a plugin call to the
 * router only when the caller presents that current token.
 */
package webview.host;

import plugin.bridge.PluginRouter;

import android.webkit.JavascriptInterface;

/**
 * JavascriptInterface holder (_nativeWindow). Delegates exec() to PluginRouter.
 */
public class JsBridge {

    public JsBridge(PluginRouter pluginRouter) {
        this.pluginRouter = pluginRouter;
    }

    @JavascriptInterface
    public String exec(String service, String action, String args, String callbackId, int sessionToken) {
        WebEngine engine = (WebEngine) pluginRouter.getManager().getQueue().getEngine();
        // A wrong or stale token returns an empty string, so the router is never reached.
        if (!engine.isSessionToken(sessionToken)) return "";
        return pluginRouter.exec(service, action, args, callbackId);
    }

    @JavascriptInterface
    public String init() {
        WebEngine engine = (WebEngine) pluginRouter.getManager().getQueue().getEngine();
        // the page's bridge is up: queued messages may go out
        engine.markHandled();
        engine.injectPageScript();
        return "" + engine.newSessionToken();
    }

    private final PluginRouter pluginRouter;
}
