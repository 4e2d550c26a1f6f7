/*
 * Injects a script tag into the loaded page and wipes WebView data: icons, web storage, the app
 * cache directory and the "Cache" folder under the sibling "app_webview" directory. Clearing is
 * best-effort, and each stage swallows its own exceptions.
 */
package webview.host;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebView;

import java.io.File;

/**
 * Utility for injecting a page script and clearing WebView data (icons, web storage, cache files).
 */
public class WebCacheUtil {

    /**
     * Depth-first delete: children are removed first, so a directory is left empty before its own
     * delete is tried.
     */
    private static void deleteRecursive(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File fileOrDirectory = new File(fileName);
        if (!fileOrDirectory.exists()) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] childFiles = fileOrDirectory.listFiles();
            for (int j = 0; j < childFiles.length; j++) {
                deleteRecursive(childFiles[j].getAbsolutePath());
            }
        }
        // A directory is deleted only if every child went, so one undeletable file keeps its
        // parent and ancestors in place.
        if (!fileOrDirectory.isDirectory()) {
            fileOrDirectory.delete();
        } else {
            if (fileOrDirectory.listFiles().length == 0) {
                fileOrDirectory.delete();
            }
        }
    }

    public static void injectScript(WebView webView, String scriptName) {
        String compile = buildInjectionScript(webView.getContext(), scriptName);
        webView.loadUrl("javascript:" + compile);
    }

    /**
     * Produces a statement that appends a script element whose src is the given name, so the
     * browser loads that file relative to the current page.
     */
    private static String buildInjectionScript(Context context, String script) {
        String compile = "var newscript = document.createElement(\"script\");"
                + "newscript.src=\"" + script + "\";";
        compile += "document.body.appendChild(newscript);";
        return compile;
    }

    /**
     * Each stage has its own try, so a failure in icons or storage still lets the file cleanup
     * run.
     */
    public static void clearWebCache(Context context) {
        try {
            WebIconDatabase.getInstance().removeAllIcons();
        } catch (Exception e) {
        }
        try {
            WebStorage.getInstance().deleteAllData();
        } catch (Exception e) {
        }
        try {
            File cacheDir = context.getCacheDir();
            File parent = null;
            if (cacheDir != null && cacheDir.exists()) {
                // The parent is read before the cache directory is deleted, because it is needed
                // afterwards to find the sibling "app_webview" folder.
                parent = cacheDir.getParentFile();
                deleteRecursive(cacheDir.getAbsolutePath());
            }
            if (parent != null && parent.exists()) {
                File webViewDir = new File(parent, "app_webview");
                if (webViewDir.exists()) {
                    File cache = new File(webViewDir, "Cache");
                    if (cache.exists()) deleteRecursive(cache.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }
}
