/*
 * Stand-in for the exported web view library's SimpleBrowserCallback: a BrowserCallback that does
 * nothing until overridden.
 */
package org.tercel.libexportedwebview.webview;

public class SimpleBrowserCallback extends BrowserCallback {
}
