package webview.host;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The engine's chrome client: a prompt whose default value is a bridge call is answered by
 * WebEngine.handleJsCall; everything else goes to the screen's own chrome client.
 */
class EngineChromeClient extends WebChromeClient {

    private final WebEngine engine;
    private final WebChromeClient delegate;

    EngineChromeClient(WebEngine engine, WebChromeClient delegate) {
        this.engine = engine;
        this.delegate = delegate;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The engine sees every prompt first. A non-null answer confirms the prompt, and the
        // delegate never sees it.
        String answer = engine.handleJsCall(url, message, defaultValue);
        if (answer != null) {
            result.confirm(answer);
            return true;
        }
        // With no delegate this returns false, which lets the WebView show its default prompt
        // dialog.
        return delegate != null && delegate.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        }
    }
}
