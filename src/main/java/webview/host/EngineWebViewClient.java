/*
 * Wraps the screen's own web client. A new page clears the engine's loaded URLs before the
 * delegate runs; a finished page runs the delegate, then injects the engine's page script. Any
 * request whose path ends in /chaos.js is answered from the app's assets. Other callbacks go only
 * to the delegate, with the default answer when there is none.
 */
package webview.host;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;

/**
 * The engine's web client: a new page clears the loaded URLs, a finished page gets the page
 * script (served from the app's assets as chaos.js), and the rest goes to the screen's own client.
 */
class EngineWebViewClient extends WebViewClient {

    private final WebEngine engine;
    private final WebViewClient delegate;

    EngineWebViewClient(WebEngine engine, WebViewClient delegate) {
        this.engine = engine;
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cleared first, so the list starts empty for each new page.
        engine.clearLoadedUrls();
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
        // Runs after the delegate's handler, whatever that handler did.
        engine.injectPageScript();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // With no delegate this returns false, and the WebView loads the URL itself.
        return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Matches on path only, so any host or query string matches. A missing asset falls through
        // to the delegate.
        if (request.getUrl().getPath() != null && request.getUrl().getPath().endsWith("/chaos.js")) {
            try {
                // The WebView reads and closes the asset stream it is given.
                return new WebResourceResponse("application/javascript", "UTF-8", view.getContext().getAssets().open("chaos.js"));
            } catch (IOException ignored) {
            }
        }
        // Null lets the WebView fetch the resource normally.
        return delegate != null ? delegate.shouldInterceptRequest(view, request) : null;
    }
}
