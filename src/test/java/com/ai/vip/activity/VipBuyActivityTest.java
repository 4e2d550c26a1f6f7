/*
 * Tests the membership purchase activity: the page it loads, the bridge answers the page script
 * gets, the load-error overlay, back handling and the buy flow. Setup starts local subscription
 * and account servers, makes the user a non-member, builds the activity with a home form source
 * and takes the web view's _nativeWindow bridge. call reads answers from the last loaded url,
 * which carries the callback id, while waitFor polls any condition. The buy test runs in a fixed
 * order: the first attempt needs a login, and later attempts reuse one init token.
 */
package com.ai.vip.activity;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.vip.VipManager;

import com.ai.account.ui.ThirdLoginActivity;
import com.alipay.sdk.app.PayTask;
import com.chatandroid.dhjaigptcts.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
public class VipBuyActivityTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private SubscriptionServer server;
    private AccountServer account;
    /**
     * Kept as the controller so tests reach the same activity instance and can check that it
     * finishes.
     */
    private ActivityController<VipBuyActivity> controller;
    private ShadowWebView page;
    private JsBridge nativeWindow;

    @Before
    public void open() throws Exception {
        server = SubscriptionHost.start();
        account = AccountHost.start();
        VipManager.INSTANCE.updateVip(0, 0L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipBuyActivity.class).putExtra("form_source", "home");
        controller = Robolectric.buildActivity(VipBuyActivity.class, intent).setup();
        // Runs posted main-thread work so the page load has begun before the web view is
        // inspected.
        ShadowLooper.idleMainLooper();
        TercelWebView webView = controller.get().findViewById(R.id.webView);
        page = shadowOf(webView);
        nativeWindow = (JsBridge) page.getJavascriptInterface("_nativeWindow");
    }

    @After
    public void close() throws Exception {
        server.web.shutdown();
        account.web.shutdown();
    }

    /** Calls the page bridge and waits for the answer the page gets. */
    private String call(String service, String action, String args, String id) throws Exception {
        // Answers reach the page as a loaded javascript url, so the loop watches the last loaded
        // url for the quoted id; it tries up to 200 rounds of 50 ms looper time and a 10 ms sleep,
        // then returns whatever url was last loaded.
        nativeWindow.exec(service, action, args, id, Integer.parseInt(nativeWindow.init()));
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            String url = page.getLastLoadedUrl();
            if (url != null && url.contains("\"" + id + "\"")) {
                return url;
            }
            Thread.sleep(10);
        }
        return page.getLastLoadedUrl();
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        // At most 300 rounds; on timeout it returns quietly, so callers assert the condition again
        // afterwards.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    @Test
    public void pageLoadsWithItsSourceAndGetsTheGoods() throws Exception {
        // The form_source extra becomes the from_source query parameter of the page address.
        assertEquals(server.base() + "/vip/page.html?from_source=home", page.getLastLoadedUrl());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.loading_layout).getVisibility());

        String answer = call("IAP", "godsList", "{}", "IAP1");
        // A successful answer calls JS_BRIDGE.callbackFromNative with the request id and true.
        assertTrue(answer, answer.contains("JS_BRIDGE.callbackFromNative(\"IAP1\",true,"));
        assertTrue(answer, answer.contains("g_month") && answer.contains("\"equityName\":\"vip\""));

        String vip = call("IAP", "customActions", "{\"cmd\":\"isVip\"}", "IAP2");
        // isVip answers false because setup set membership state 0.
        assertTrue("not a member yet: " + vip, vip.contains("\"IAP2\",false"));
        String origin = call("IAP", "customActions", "{\"cmd\":\"isOrigin\"}", "IAP3");
        assertTrue(origin, origin.contains("\"isOrigin\":true"));
        String barrage = call("IAP", "customActions", "{\"cmd\":\"getBarrageAndCommentList\"}", "IAP4");
        assertTrue(barrage, barrage.contains("barrage") && barrage.contains("comment"));
        // the built-in list's last avatar address ends at its quote
        assertTrue(barrage, barrage.contains("2ff4.jpeg\"") || barrage.contains("2ff4.jpeg\\\""));

        String detention = call("IAP", "customActions", "{\"cmd\":\"isShowDetention\"}", "IAP5");
        assertTrue(detention, detention.contains("\"show\":true"));
        String agreement = call("IAP", "customActions", "{\"cmd\":\"getValueAddedPurchaseServiceAgreementUrl\"}", "IAP10");
        assertTrue(agreement, agreement.contains("custom_options.html"));
        String girl = call("IAP", "customActions", "{\"cmd\":\"getCurrentGirlUrl\"}", "IAP11");
        assertTrue(girl, girl.contains("\"IAP11\",true"));
    }

    @Test
    public void loadErrorShowsTheFailOverlayWhoseRetryReloadsAndCloseFinishes() {
        VipBuyActivity activity = controller.get();
        TercelWebView webView = activity.findViewById(R.id.webView);
        android.webkit.WebViewClient client = page.getWebViewClient();
        String url = page.getLastLoadedUrl();
        client.onPageStarted(webView, url, null);
        // An error after page start shows the overlay that holds the retry button.
        client.onReceivedError(webView, -2, "offline", url);
        // The exit button is taken from the retry button's root view and clicked only after a
        // second error.
        View overlay = activity.findViewById(R.id.retry_btn).getRootView().findViewById(R.id.exit_btn);
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.retry_btn).getParent()).getVisibility());

        // Retry hides the overlay and reloads the same url.
        activity.findViewById(R.id.retry_btn).performClick();
        assertEquals(View.GONE, ((View) activity.findViewById(R.id.retry_btn).getParent()).getVisibility());
        assertEquals(url, page.getLastLoadedUrl());

        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, -2, "offline", url);
        // With the overlay shown again, exit finishes the activity.
        overlay.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksThePageOnceThereIsNoHistory() {
        // With no web history, back asks the page through this script.
        controller.get().onBackPressed();
        assertEquals("javascript:window.chaosWebViewGoBackEnable", page.getLastEvaluatedJavascript());
    }

    @Test
    public void buyingNeedsALoginThenPaysByWechatOrAlipay() throws Exception {
        int token = Integer.parseInt(nativeWindow.init());
        // Pay type 43 without a login opens the login activity instead of paying.
        nativeWindow.exec("IAP", "buyGoods", "{\"payType\":43,\"code\":\"g_month\"}", "IAP6", token);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(ThirdLoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // After a guest login, the same request ends in the not-installed toast.
        AccountHost.loginAsGuest();

        nativeWindow.exec("IAP", "buyGoods", "{\"payType\":43,\"code\":\"g_month\"}", "IAP7", token);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.cm_vip_wx_app_not_install).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cm_vip_wx_app_not_install), ShadowToast.getTextOfLatestToast());

        // The refused order answer leads to the net-not-ok toast.
        server.answerNextWith(SubscriptionServer.envelope(40002, "no order", null)); // the order is refused
        nativeWindow.exec("IAP", "buyGoods", "{\"payType\":2,\"code\":\"g_month\"}", "IAP12", token);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.cm_vip_net_not_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cm_vip_net_not_ok), ShadowToast.getTextOfLatestToast());

        // This pay type 2 attempt ends with the cancel toast and leaves the user a non-member.
        nativeWindow.exec("IAP", "buyGoods", "{\"payType\":2,\"code\":\"g_month\"}", "IAP8", token);
        waitFor(() -> RuntimeEnvironment.getApplication().getString(R.string.cm_vip_pay_cancel).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cm_vip_pay_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(VipManager.INSTANCE.getState().isVip());

        AtomicBoolean purchased = new AtomicBoolean();
        // A local broadcast receiver records the purchase-success action.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                purchased.set(true);
            }
        }, new IntentFilter("com.ai.vip.ACTION_VIP_PURCHASE_SUCCESS"));
        // The order count taken before buying lets waitFor notice the new order.
        int before = server.orders().size();
        // Sets the answer of the next pay task before the request is sent.
        PayTask.answerNextWith("9000");
        nativeWindow.exec("IAP", "buyGoods", "{\"payType\":2,\"code\":\"g_year\"}", "IAP9", token);
        waitFor(() -> server.orders().size() > before);
        // Orders are matched by goods name, and only the matching ones are marked paid on the
        // server.
        for (org.json.JSONObject order : server.orders()) {
            if ("年度会员".equals(order.getString("goodsName"))) {
                server.markPaid(order.getString("orderId"));
            }
        }
        // After payment the broadcast arrives, membership turns on, the success toast shows and
        // the activity finishes.
        waitFor(purchased::get);
        assertTrue(purchased.get());
        assertTrue(VipManager.INSTANCE.getState().isVip());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cm_vip_get_Equity_success), ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        // Resets membership to state 0 at the end, which the @After does not do.
        VipManager.INSTANCE.updateVip(0, 0L);
    }
}
