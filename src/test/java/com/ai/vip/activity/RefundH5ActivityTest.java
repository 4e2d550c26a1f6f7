/*
 * Opens the refund web page for a logged-in guest who has orders, and drives its native bridge as
 * the page script would. Setup creates eleven orders with repeated signed requests, marks o1003
 * paid, opens the refund page through the membership facade and builds the activity from the
 * started intent. act sends a customAction to the BasePlugin service and polls the last evaluated
 * script. The test covers the first page of orders, a failed and a successful load-more, the end
 * of the list, copying an order id and submitting a refund.
 */
package com.ai.vip.activity;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import app.order.SignedRequest;
import app.vip.VipFacade;
import app.vip.config.AppEnvironment.EquityConfig;

import com.chatandroid.dhjaigptcts.R;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.tercel.libexportedwebview.webview.TercelWebView;

import server.AccountServer;
import server.SubscriptionServer;
import testing.AccountHost;
import testing.SubscriptionHost;
import webview.host.JsBridge;

@RunWith(RobolectricTestRunner.class)
public class RefundH5ActivityTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private final Application app = RuntimeEnvironment.getApplication();
    private SubscriptionServer server;
    private AccountServer account;
    private ShadowWebView page;
    private JsBridge nativeWindow;

    @Before
    public void open() throws Exception {
        server = SubscriptionHost.start();
        account = AccountHost.start();
        AccountHost.loginAsGuest();
        SignedRequest vip = new SignedRequest(null, EquityConfig.INSTANCE.getPayUrl(), null, null);
        // Eleven orders make the list span two pages: the first answer contains o1009 but not
        // o1010.
        for (int i = 0; i < 11; i++) {
            vip.buildSignature("g_month", null, "ch1", false);
        }
        server.markPaid("o1003");

        VipFacade.INSTANCE.openRefundPage(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        RefundH5Activity activity = Robolectric.buildActivity(RefundH5Activity.class, started).setup().get();
        TercelWebView webView = activity.findViewById(R.id.lite_browser_view);
        page = shadowOf(webView);
        // Bridge object the page script reaches as _nativeWindow; each exec needs the token
        // returned by init.
        nativeWindow = (JsBridge) page.getJavascriptInterface("_nativeWindow");
    }

    @After
    public void close() throws Exception {
        server.web.shutdown();
        account.web.shutdown();
    }

    /** Sends a page action and waits until the page is given something containing expected. */
    private String act(String action, String data, String expected) throws Exception {
        // The payload is JSON with the action and the raw data; B plus the action is the callback
        // id, and init supplies a fresh token.
        nativeWindow.exec("BasePlugin", "customAction", "{\"action\":\"" + action + "\",\"data\":" + data + "}", "B" + action, Integer.parseInt(nativeWindow.init()));
        // Polls up to 300 times, advancing the looper 50 ms and sleeping 10 ms each round, and
        // returns the first script containing expected; otherwise it returns the last script, so
        // xx-never waits the full time.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            String js = page.getLastEvaluatedJavascript();
            if (js != null && js.contains(expected)) {
                return js;
            }
            Thread.sleep(10);
        }
        return page.getLastEvaluatedJavascript();
    }

    @Test
    public void pageListsCopiesAndRefundsTheUsersOrders() throws Exception {
        assertEquals(server.base() + "/vip/refund.html", page.getLastLoadedUrl());

        String first = act("init_success_task", "{}", "o1009");
        assertTrue(first, first.contains("action_to_js_order_list") && !first.contains("o1010"));
        // The 500 answer applies only to the next request, so this load-more fails with a
        // no-network toast and the following one succeeds.
        server.answerNextWith(new MockResponse().setResponseCode(500)); // a load-more that fails
        nativeWindow.exec("BasePlugin", "customAction", "{\"action\":\"on_loadmore\",\"data\":{}}", "Bfailed", Integer.parseInt(nativeWindow.init()));
        AccountHost.await(() -> app.getString(R.string.cm_vip_no_network).equals(ShadowToast.getTextOfLatestToast()));
        String more = act("on_loadmore", "{}", "o1010");
        // The successful load-more answer includes both o1000 and o1010.
        assertTrue(more, more.contains("o1000") && more.contains("o1010"));
        act("on_loadmore", "{}", "xx-never");
        // A further load-more finds nothing new and shows the no-more toast.
        assertEquals(app.getString(R.string.cm_vip_order_no_more), ShadowToast.getTextOfLatestToast());

        // copywrite puts the given order id on the clipboard and shows the copy-success toast.
        act("copywrite", "{\"params\":{\"orderId\":\"o1003\"}}", "xx-never");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("o1003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.cm_vip_order_copy_success), ShadowToast.getTextOfLatestToast());

        // Submitting the refund form for o1003 must tell the page refund true and leave that order
        // in the server's REFUNDED status.
        String refunded = act("js_submit", "{\"params\":{\"orderId\":\"o1003\",\"userName\":\"Li\",\"phone\":\"138\","
                + "\"reason\":1,\"productName\":\"avatar\",\"suggest\":\"\"}}", "action_to_js_refund_state");
        assertTrue(refunded, refunded.contains("{\"refund\":true}"));
        assertEquals(SubscriptionServer.REFUNDED, server.orders().stream()
                .filter(o -> "o1003".equals(o.optString("orderId"))).findFirst().get().getInt("orderStatus"));
    }
}
