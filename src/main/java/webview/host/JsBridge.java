package webview.host;

import plugin.bridge.PluginRouter;

import android.webkit.JavascriptInterface;

/**
 * JavascriptInterface holder (_nativeWindow). Delegates exec() to PluginRouter.
 */
public class JsBridge {

    public JsBridge(PluginRouter nativeExecutor) {
        executor = nativeExecutor;
    }

    @JavascriptInterface
    public String exec(String action, String message, String callbackId, String asyncString, int sessionToken) {
        WebEngine engine = (WebEngine) executor.getManager().getQueue().getEngine();
        if (!engine.isSessionToken(sessionToken)) return "";
        return executor.exec(action, message, callbackId, asyncString);
    }

    @JavascriptInterface
    public String init() {
        WebEngine engine = (WebEngine) executor.getManager().getQueue().getEngine();
        // the page's bridge is up: queued messages may go out
        engine.markHandled();
        engine.injectPageScript();
        return "" + engine.newSessionToken();
    }

    private final PluginRouter executor;
}
