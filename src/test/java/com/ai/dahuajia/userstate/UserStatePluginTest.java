/*
 * Drives the Flutter user-state plugin through its method channel against local account and
 * subscription servers. The test messenger delivers calls to the attached plugin and keeps the
 * calls the plugin sends back in sentToFlutter; call waits for an answer, and sent finds the first
 * outgoing call of a name. Setup starts both servers, resets membership to state 0 and attaches
 * the plugin; teardown detaches it first. The tests read account, membership, allowance and order
 * answers, then check that login, payment and a rewarded ad push events to Flutter.
 */
package com.ai.dahuajia.userstate;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.order.SignedRequest;
import app.vip.SdkCore;
import app.vip.VipManager;
import app.vip.config.AppEnvironment;

import com.ai.account.ui.ThirdLoginActivity;
import com.ai.dahuajia.ads.AdLoader;
import com.ai.dahuajia.iapbridge.LoginHelper;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

import kotlin.Unit;

import org.brirotix.sdk.core.session.SessionStore;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.AccountServer;
import server.SubscriptionServer;
import testing.AccountHost;
import testing.SubscriptionHost;

@RunWith(RobolectricTestRunner.class)
public class UserStatePluginTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * Channel name the plugin listens on; calls sent under another name do not reach it.
     */
    private static final String CHANNEL = "com.ai.aigc_avatars/user_state";
    private final BinaryMessenger engine = new BinaryMessenger();
    private Application app;
    private SubscriptionServer vip;
    private AccountServer account;
    private FlutterPlugin.FlutterPluginBinding binding;

    @Before
    public void attach() throws Exception {
        app = RuntimeEnvironment.getApplication();
        vip = SubscriptionHost.start();
        account = AccountHost.start();
        LoginHelper.instance.showLogin(app);
        // updateVip(0, 0L) sets a non-member state, so isVip starts false and vipInfo reports
        // state 0.
        VipManager.INSTANCE.updateVip(0, 0L);
        binding = new FlutterPlugin.FlutterPluginBinding(app, engine);
        UserStatePlugin.getInstance().onAttachedToEngine(binding);
    }

    @After
    public void detach() throws Exception {
        UserStatePlugin.getInstance().onDetachedFromEngine(binding);
        VipManager.INSTANCE.updateVip(0, 0L);
        vip.web.shutdown();
        account.web.shutdown();
    }

    /** Sends a call as the Flutter side would and waits for its answer. */
    private Object call(String method) throws Exception {
        // A one-element array lets the anonymous callback hand the answer back; a null success is
        // stored as the string null so the wait can tell it from no answer yet.
        final Object[] answer = new Object[1];
        engine.send(CHANNEL, new MethodCall(method, null), new MethodChannel.Result() {
            @Override public void success(Object result) { answer[0] = result == null ? "null" : result; }
            @Override public void error(String code, String message, Object details) { answer[0] = "error " + message; }
            @Override public void notImplemented() { answer[0] = "not implemented"; }
        });
        // Errors and unimplemented methods also end the wait, because they store a string too.
        AccountHost.await(() -> answer[0] != null);
        return answer[0];
    }

    private String sent(String method) {
        // Returns the arguments of the first matching call as text, or null if none was sent, so
        // an earlier event wins over a later one with the same method.
        for (MethodCall call : engine.sentToFlutter) {
            if (call.method.equals(method)) {
                return String.valueOf(call.arguments);
            }
        }
        return null;
    }

    private void loginOnThePage() throws Exception {
        // Opens the login page, builds it from the started intent and hands it an authorization
        // code; the wait ends once the page finishes after the account server logs the user in.
        ThirdLoginActivity.Companion.startActivity(app, "flutter", null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        ThirdLoginActivity page = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
        page.onWechatCode("wx-code");
        AccountHost.await(page::isFinishing);
    }

    @Test
    public void incomingCallsAnswerFromTheAccountAndVipState() throws Exception {
        // Before login the user id is empty and userInfo answers null.
        assertEquals("", call("getUserId"));
        assertEquals("null", call("userInfo"));
        loginOnThePage();
        String userId = SessionStore.getLoginUser(app).supaNo;
        assertEquals(userId, call("getUserId"));
        assertEquals(userId, new JSONObject((String) call("userInfo")).getString("userSupa"));
        assertTrue(((String) call("getCookies")).startsWith("psu=" + userId + "; token="));
        assertEquals(false, call("isVip"));
        assertEquals(0, new JSONObject((String) call("vipInfo")).getInt("state"));
        // daysTimes gives 8 before the config file exists and 3 once it holds f_time=3, so the
        // file is read on each call.
        assertEquals(8, call("daysTimes"));
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "ai_use_config.prop"))) {
            out.write("f_time=3\n");
        }
        assertEquals(3, call("daysTimes"));
        assertEquals(0, call("userCreateFreeTimes"));

        // Building a signed request for g_month creates one order on the subscription server,
        // which getOrderList then lists.
        new SignedRequest(null, AppEnvironment.EquityConfig.INSTANCE.getPayUrl(), null, null)
                .buildSignature("g_month", null, "ch1", false);
        assertTrue(new JSONObject((String) call("getOrderList")).getJSONArray("dataList").length() == 1);

        // showVIPDialog answers false and starts the buy activity.
        assertEquals(false, call("showVIPDialog"));
        assertEquals("com.ai.vip.activity.VipBuyActivity", Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("not implemented", call("nope"));

        // logout answers JSON text with success true and clears the stored login user.
        assertTrue(((String) call("logout")).contains("\"success\":true"));
        assertNull(SessionStore.getLoginUser(app));
    }

    @Test
    public void vipUserAndAdEventsReachFlutter() throws Exception {
        loginOnThePage();
        AccountHost.await(() -> sent("userStateChanged") != null);
        assertTrue(sent("userStateChanged").contains("userSupa"));

        new SignedRequest(null, AppEnvironment.EquityConfig.INSTANCE.getPayUrl(), null, null)
                .buildSignature("g_month", null, "ch1", false);
        // Marking the first order paid and refreshing the facade makes the plugin push a
        // membership state of 1.
        vip.markPaid(vip.orders().get(0).getString("orderId"));
        SdkCore.INSTANCE.getVipFacade().refresh();
        AccountHost.await(() -> sent("vipStateChanged") != null);
        assertTrue(sent("vipStateChanged"), sent("vipStateChanged").contains("\"state\":1"));

        // The ad id file, the tracker start and a built activity give the rewarded ad its ids and
        // a screen.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "free_use_ap.prop"))) {
            out.write("rew_result_gm_id=gm_result\nrew_result_am_id=am_result\n");
        }
        com.blankj.utilcode.util.vivv.V1i();
        Robolectric.buildActivity(Activity.class).setup(); // the ad shows on the top activity
        AdLoader.INSTANCE.requestAd(2, "flutter", null, () -> Unit.INSTANCE, () -> Unit.INSTANCE,
                () -> Unit.INSTANCE, () -> Unit.INSTANCE);
        // The reward event carries null arguments, and the dismiss event carries a map with reward
        // true.
        AccountHost.await(() -> sent("adDismiss") != null);
        assertEquals("null", sent("onAdReward"));
        assertEquals(Map.of("reward", true).toString(), sent("adDismiss"));
    }
}
