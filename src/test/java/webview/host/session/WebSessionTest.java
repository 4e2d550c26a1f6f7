/*
 * Robolectric tests of WebSession with a WebView whose pages never really load. Page calls go
 * straight into the JsBridge that the session registers as "_nativeWindow", and the bridge set
 * with setBridge stands in for a screen's handler. Results come back as javascript: URLs loaded
 * into the WebView, which the tests read from ShadowWebView. Page lifecycle callbacks and
 * broadcasts are driven by hand, and the main looper is idled so that posted work runs.
 */
package webview.host.session;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import plugin.bridge.PluginResult;
import webview.host.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class WebSessionTest {

    /**
     * Before each test this clears the once-per-process state and points every server address at a
     * closed local port; after each test it restores the default uncaught-exception handler.
     */
    @Rule
    public final FreshProcess process = new FreshProcess();

    private Activity activity;
    private WebView webView;
    private ShadowWebView page;
    private JsBridge nativeWindow;
    /**
     * Holds each action the session's bridge receives, as "name params", so tests can check both
     * the order and the arguments.
     */
    private final List<String> handled = new ArrayList<>();

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Sets the SDK's version name to "1.0.0.101.1007", which the getVersionName call in the
        // first test expects back.
        AppSdk.initAsApp();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        webView = new WebView(activity);
        page = shadowOf(webView);
        WebSession session = new WebSession().setWebView(webView).setActivity(activity)
                .setBridge((name, params, callback) -> {
                    // Answers every action at once with OK and "done <name>", so a test can tell
                    // which action a callback belongs to.
                    handled.add(name + " " + params);
                    callback.sendResult(new PluginResult(PluginResult.PluginResultStatus.OK, "done " + name));
                    return null;
                });
        session.build();
        // The cast only works if the object built and registered under that name is a JsBridge.
        nativeWindow = (JsBridge) page.getJavascriptInterface("_nativeWindow");
    }

    /**
     * Results are posted to the main looper, so it is run before the last loaded URL is read.
     */
    private String afterIdle() {
        ShadowLooper.idleMainLooper();
        return page.getLastLoadedUrl();
    }

    @Test
    public void pageCallReachesThePluginAndItsResultComesBack() {
        // nothing runs before the page's bridge has its session token
        assertEquals("", nativeWindow.exec("BasePlugin", "getPluginVersion", "{}", "BasePlugin0", 0));
        // init returns the session token as a decimal string; the call above passed 0 instead and
        // got "" back with nothing run.
        int token = Integer.parseInt(nativeWindow.init());
        nativeWindow.exec("BasePlugin", "getVersionName", "{}", "BasePlugin1", token);
        // The fields are callback id, success flag, status (1 for OK here, 2 for the error in the
        // next test), the arguments array and a trailing false.
        assertEquals("javascript:try{JS_BRIDGE.callbackFromNative(\"BasePlugin1\",true,1,[\"1.0.0.101.1007\"],false);}catch(e){}",
                afterIdle());
        // getPluginVersion answers through exec's return value instead of a callback URL.
        assertEquals("1.0", nativeWindow.exec("BasePlugin", "getPluginVersion", "{}", "BasePlugin2", token));

        // a screen's handler gets customAction and actions the plugin does not know
        nativeWindow.exec("BasePlugin", "customAction", "{\"action\":\"on_loadmore\",\"data\":{\"page\":2}}", "BasePlugin3", token);
        // customAction hands the handler the action name and only its data object, as the first
        // entry of handled shows.
        assertTrue(afterIdle().contains("JS_BRIDGE.callbackFromNative(\"BasePlugin3\",true,1,[\"done on_loadmore\"],false)"));
        nativeWindow.exec("BasePlugin", "init_success_task", "{}", "BasePlugin4", token);
        assertEquals(List.of("on_loadmore {\"page\":2}", "init_success_task {}"), handled);
    }

    @Test
    public void unknownServiceAndBadArgumentsAnswerAnError() {
        int token = Integer.parseInt(nativeWindow.init());
        // An unknown service makes exec return null, and the error still arrives later as a
        // failure callback.
        assertNull(nativeWindow.exec("NoSuchPlugin", "x", "{}", "NoSuchPlugin1", token));
        assertTrue(afterIdle().contains("JS_BRIDGE.callbackFromNative(\"NoSuchPlugin1\",false,2,[\"no plugin: NoSuchPlugin\"],false)"));
        nativeWindow.exec("BasePlugin", "getVersionName", "not json", "BasePlugin9", token);
        // Params that are not JSON give a failure callback; only its id and success flag are
        // checked.
        assertTrue(afterIdle().contains("(\"BasePlugin9\",false,"));
    }

    @Test
    public void pageScriptIsInjectedOncePerPageLoad() {
        webView.loadUrl("https://pages.example/vip.html");
        android.webkit.WebViewClient client = page.getWebViewClient();
        // The WebViewClient is called directly, because the shadow WebView does not run its client
        // when a URL is loaded.
        client.onPageFinished(webView, "https://pages.example/vip.html");
        assertTrue(afterIdle().contains("newscript.src=\"chaos.js\""));
        webView.loadUrl("https://pages.example/vip.html");
        client.onPageFinished(webView, "https://pages.example/vip.html");
        // A second onPageFinished without onPageStarted injects nothing, so the last loaded URL is
        // still the page's own.
        assertEquals("https://pages.example/vip.html", afterIdle());
        // onPageStarted marks a new page, so the next onPageFinished injects the script again.
        client.onPageStarted(webView, "https://pages.example/vip.html", null);
        client.onPageFinished(webView, "https://pages.example/vip.html");
        assertTrue(afterIdle().contains("chaos.js"));
    }

    @Test
    public void nativeEventsWaitForThePageBridgeThenReachIt() throws Exception {
        webView.loadUrl("https://pages.example/vip.html");
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // a slow page: the first event's retries run out
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Neither event has reached the page, since the page's bridge has not called init yet.
        assertFalse(page.getLastLoadedUrl().contains("onMessageFromNative"));

        nativeWindow.init(); // chaos.js is up
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The URL is passed as the failure message so that a mismatch shows what was loaded.
        assertTrue(page.getLastLoadedUrl(), page.getLastLoadedUrl().contains("JS_BRIDGE.onMessageFromNative({\"action\":\"online\""));

        // A second session with only the WebView set is enough to dispatch; the dispatch goes
        // through evaluateJavascript, not loadUrl.
        WebSession session = new WebSession().setWebView(webView);
        session.dispatchCustomAction("action_to_js_app_name", new JSONObject().put("app_name", "x"), null);
        assertEquals("javascript:JS_BRIDGE_PLUGINS.Base.listenCustomAction(\"action_to_js_app_name\", {\"app_name\":\"x\"})",
                page.getLastEvaluatedJavascript());
    }
}
