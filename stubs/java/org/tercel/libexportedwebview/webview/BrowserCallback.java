/*
 * Stand-in for the exported web view library's page callback.
 */
package org.tercel.libexportedwebview.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

public class BrowserCallback {

    /** The first page of a load started through loadUrl. */
    public void onFirstPageLoaded(WebView view, String url) {
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
