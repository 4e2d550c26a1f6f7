/*
 * Drives ThirdLoginActivity, started with source wode_page, against a mock account server. Phone
 * login asks for a texted code, and typing that code into the code field logs in and closes the
 * page. The closed page returns the source and the UI callback is told once. Bad input sends no
 * request at all. A WeChat answer relayed through WXEntryActivity logs in unless it was cancelled.
 * The code field reports completion at six figures and takes no more.
 */
package com.ai.account.ui;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ai.account.R;
import com.ai.account.UiCallbackHolder;
import com.ai.account.VerificationCodeEditText;
import com.ai.dahuajia.iapbridge.IapH5Bridge;
import com.chatandroid.dhjaigptcts.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.brirotix.sdk.core.session.SessionStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer;
import testing.AccountHost;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginActivityTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private AccountServer server;
    private Application app;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        server = AccountHost.start();
        app = RuntimeEnvironment.getApplication();
        IapH5Bridge.instance.register();
        ThirdLoginActivity.Companion.startActivity(app, "wode_page", null);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        // Starting from the application context adds FLAG_ACTIVITY_NEW_TASK. The page is then
        // built from that same intent, so it receives wode_page as its source.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        page = Robolectric.buildActivity(ThirdLoginActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.web.shutdown();
    }

    /**
     * Types the phone number, sets the agree box and presses get-code; every phone test enters
     * input this way.
     */
    private void fill(String phone, boolean agree) {
        ((EditText) page.findViewById(R.id.input_phone)).setText(phone);
        ((CheckBox) page.findViewById(R.id.agree)).setChecked(agree);
        page.findViewById(R.id.get_code).performClick();
    }

    @Test
    public void phoneLoginWithTheTextedCodeLogsInAndCloses() throws Exception {
        final int[] changes = new int[1];
        UiCallbackHolder.setCallback(app, new UiCallbackHolder.UiCallback() {
            @Override public void bindView(android.content.Context context, android.widget.TextView textView) { }
            @Override public void onStatusChanged(int i) { changes[0]++; }
            @Override public void setupView(android.content.Context context, android.widget.TextView textView) { }
        });
        fill("13800000002", true);
        AccountHost.await(() -> server.sentCodes.containsKey("13800000002"));
        // The code-sent toast follows the server's record of the texted code.
        AccountHost.await(() -> page.getString(R.string.account_code_sent).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) page.findViewById(R.id.code_editor)).setText(server.sentCodes.get("13800000002"));
        // Filling the code field is enough to log in; no further button press happens before the
        // page finishes.
        AccountHost.await(page::isFinishing);
        assertEquals(1, changes[0]);
        // The result intent hands the source given at start back to the caller.
        assertEquals("wode_page", Shadows.shadowOf(page).getResultIntent().getStringExtra(ThirdLoginActivity.EXTRA_SOURCE));
        assertTrue(SessionStore.isLoggedIn(app));
    }

    @Test
    public void badInputSendsNothing() throws Exception {
        // An empty number shows the invalid-phone toast. 12345 is also rejected, and an unchecked
        // agree box shows the agree-first toast.
        fill("", true);
        assertEquals(page.getString(R.string.account_phone_invalid), ShadowToast.getTextOfLatestToast());
        fill("12345", true);
        fill("13800000003", false);
        assertEquals(page.getString(R.string.account_agree_first), ShadowToast.getTextOfLatestToast());
        // The wait gives any request time to arrive before the server's count is checked; the
        // count must stay zero across all three attempts.
        Thread.sleep(200);
        assertEquals(0, server.web.getRequestCount());

        // WeChat is not installed here.
        ((CheckBox) page.findViewById(R.id.agree)).setChecked(true);
        // Pressing the WeChat button with the box now checked gets as far as the not-installed
        // toast.
        page.findViewById(R.id.login_wechat).performClick();
        assertEquals(page.getString(R.string.account_wechat_not_installed), ShadowToast.getTextOfLatestToast());
    }

    /** WeChat answers through the app's entry activity, which finishes. */
    private void wechatAnswers(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "wx-auth-code";
        // A fresh entry activity receives the answer and relays it to the open login page.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void wechatsAnswerLogsInOnTheOpenPageUnlessCancelled() throws Exception {
        // A cancel answer leaves the page open and nobody logged in, even after a wait and an idle
        // looper.
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
        assertFalse(SessionStore.isLoggedIn(app));

        // An OK answer carrying the auth code logs in and closes the page.
        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        AccountHost.await(page::isFinishing);
        assertTrue(SessionStore.isLoggedIn(app));
    }

    @Test
    public void codeFieldCompletesAtItsFigures() {
        VerificationCodeEditText field = page.findViewById(R.id.code_editor);
        List<String> completed = new ArrayList<>();
        field.setOnVerificationCodeChangedListener(new VerificationCodeEditText.OnVerificationCodeChangedListener() {
            @Override public void onCodeChanged(CharSequence s, int start, int before, int count) { }
            @Override public void onCodeComplete(CharSequence s) { completed.add(s.toString()); }
        });
        // Four figures do not complete the code and six do. A seventh figure is dropped, leaving
        // 123456, and filling the field here logs nobody in.
        field.setText("1234");
        assertTrue(completed.isEmpty());
        field.append("56");
        assertEquals("123456", completed.get(0));
        field.append("7");
        assertEquals("123456", field.getText().toString());
        assertNull(SessionStore.getLoginUser(app));
    }
}
