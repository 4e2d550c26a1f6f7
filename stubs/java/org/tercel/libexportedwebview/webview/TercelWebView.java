/*
 * Stand-in for the exported web view library's TercelWebView: a WebView with JavaScript on whose
 * client and chrome client forward to the BrowserCallback it is given.
 */
package org.tercel.libexportedwebview.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TercelWebView extends WebView {

    private BrowserCallback callback;
    private boolean firstPage;

    private final WebViewClient client = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (callback != null) {
                if (firstPage) {
                    firstPage = false;
                    callback.onFirstPageLoaded(view, url);
                }
                callback.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (callback != null) {
                callback.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (callback != null) {
                callback.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return callback != null && callback.shouldOverrideUrlLoading(view, url);
        }
    };

    private final WebChromeClient chromeClient = new WebChromeClient();

    public TercelWebView(Context context) {
        this(context, null);
    }

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(client);
        setWebChromeClient(chromeClient);
    }

    public void setBrowserCallback(BrowserCallback callback) {
        this.callback = callback;
    }

    public WebViewClient getTercelWebViewCient() {
        return client;
    }

    public WebChromeClient getTercelWebChromeClient() {
        return chromeClient;
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            firstPage = true;
        }
        super.loadUrl(url);
    }

    public void destroyView() {
        stopLoading();
        removeAllViews();
        destroy();
    }
}
