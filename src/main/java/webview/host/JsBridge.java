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
    public String exec(String action, String message, String callbackId, String asyncString) {
        return executor.exec(action, message, callbackId, asyncString);
    }

    @JavascriptInterface
    public String init() {
        WebEngine engine = (WebEngine) executor.getManager().getQueue().getEngine();
        // the page's bridge is up: queued messages may go out
        engine.markHandled();
        engine.injectPageScript();
        return "";
    }

    private final PluginRouter executor;
}
