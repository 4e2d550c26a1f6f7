/*
 * Runs the account flows against a mock account server, with a bare Activity as host. Login
 * handlers come from LoginHandlerFactory by type number. Type 8 logs in directly, 15 restores from
 * a token, 11 restores from an auth code, and 9 is a two-step phone login. Each success must save
 * a session that the server still knows. Other tests cover a wrong phone code, the disallowed type
 * 7, AccountManager queries and logout, and a refresh that renews the cookie value psf. A logout
 * with an expired session opens ThirdLoginActivity instead.
 */
package com.ai.account;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ai.account.ui.ThirdLoginActivity;

import java.util.ArrayList;
import java.util.List;

import org.brirotix.sdk.core.error.LoginNotAllowedException;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.login.LoginHandler;
import org.brirotix.sdk.core.model.LoginUser;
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
import testing.AccountHost;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private AccountServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = AccountHost.start();
        app = RuntimeEnvironment.getApplication();
        // Every handler in these tests is created with this bare, fully set-up Activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.web.shutdown();
    }

    /** Records a login's callbacks. */
    static final class Recorder implements LoginCallback {
        /**
         * Callback names in the order they arrive, so tests can check which steps ran and in what
         * order.
         */
        final List<String> steps = new ArrayList<>();
        LoginUser user;
        String failure;

        @Override public void onLoginFailed(int loginType, String message) { failure = message; steps.add("failed"); }
        @Override public void onPreLogin(int loginType) { steps.add("pre"); }
        @Override public void onPrePrepare(int loginType) { steps.add("prepare"); }
        @Override public void onPrepareFinish() { steps.add("prepared"); }
        @Override public void onLoginSuccess(LoginUser data) { user = data; steps.add("success"); }

        /**
         * The condition AccountHost.await waits on: true once either a user or a failure message
         * has arrived.
         */
        boolean done() { return user != null || failure != null; }
    }

    /**
     * Restores a login of the given type from arguments and waits for it to succeed or fail.
     */
    private Recorder restore(int type, Bundle arguments) throws Exception {
        Recorder recorder = new Recorder();
        LoginHandler.LoginHandlerFactory.create(activity, type).restore(arguments, recorder);
        AccountHost.await(recorder::done);
        return recorder;
    }

    /**
     * The saved session must carry the same supaNo and token as the logged-in user. The server
     * must also still hold that token.
     */
    private void assertSessionOf(LoginUser user) {
        assertNotNull(user);
        LoginUser saved = SessionStore.getLoginUser(app);
        assertEquals(user.supaNo, saved.supaNo);
        assertEquals(user.token, saved.token);
        assertTrue(server.sessions.containsKey(saved.token));
    }

    @Test
    public void eachAllowedTypeLogsInAndSavesTheSession() throws Exception {
        Recorder simple = new Recorder();
        LoginHandler.LoginHandlerFactory.create(activity, 8).login(simple);
        AccountHost.await(simple::done);
        assertSessionOf(simple.user);
        assertTrue(simple.steps.contains("pre"));
        // The first broadcast after a type-8 login has the REGISTER action.
        Intent broadcast = Shadows.shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("org.njord.account.action.REGISTER", broadcast.getAction());

        Bundle token = new Bundle();
        token.putString("token", "web-token");
        assertSessionOf(restore(15, token).user);

        Bundle code = new Bundle();
        code.putString("code", "auth-code");
        assertSessionOf(restore(11, code).user);

        // Phone: the first step has a code texted and does not save; the code then logs in.
        Bundle phone = new Bundle();
        phone.putString("user_name", "13800000000");
        phone.putString("nation_code", "86");
        LoginHandler handler = LoginHandler.LoginHandlerFactory.create(activity, 9);
        Recorder first = new Recorder();
        handler.restore(phone, first);
        AccountHost.await(first::done);
        // The saved token at this point comes from the earlier type-11 login. The first phone
        // step's token differs from it, which shows that step saved nothing.
        assertNotEquals(first.user.token, SessionStore.getLoginUser(app).token);
        Recorder second = new Recorder();
        // The code is read from the mock server's record of codes texted to that number.
        handler.loginWithCode(server.sentCodes.get("13800000000"), second);
        AccountHost.await(second::done);
        assertSessionOf(second.user);
        // Both phone steps resolve to the same account.
        assertEquals(first.user.supaNo, second.user.supaNo);
        // "prepared" is second to last because "success" is the last step of the code login.
        assertEquals("prepared", second.steps.get(second.steps.size() - 2));
    }

    @Test
    public void wrongCodeAndDisallowedTypeFail() throws Exception {
        Bundle phone = new Bundle();
        phone.putString("user_name", "13800000001");
        phone.putString("nation_code", "86");
        LoginHandler handler = LoginHandler.LoginHandlerFactory.create(activity, 9);
        Recorder first = new Recorder();
        handler.restore(phone, first);
        AccountHost.await(first::done);
        Recorder second = new Recorder();
        handler.loginWithCode("000000", second);
        AccountHost.await(second::done);
        assertEquals("wrong code", second.failure);
        // Nothing was logged in earlier in this test, so the wrong code leaves no session at all.
        assertNull(SessionStore.getLoginUser(app));

        try {
            // Type 7 is rejected when the handler is created, before any login starts.
            LoginHandler.LoginHandlerFactory.create(activity, 7);
            fail();
        } catch (LoginNotAllowedException expected) {
        }
    }

    private LoginUser loginGuest() throws Exception {
        Recorder recorder = new Recorder();
        LoginHandler.LoginHandlerFactory.create(activity, 8).login(recorder);
        AccountHost.await(recorder::done);
        return recorder.user;
    }

    @Test
    public void queriesAnswerFromTheSessionAndLogoutClearsIt() throws Exception {
        // With no session, both the user id and the cookies are null.
        assertNull(AccountManager.getUserId());
        assertNull(AccountManager.getCookies(app, ""));
        LoginUser user = loginGuest();
        assertEquals(user.supaNo, AccountManager.getUserId());
        assertEquals(user.nickname, new JSONObject(AccountManager.getUserInfo().toJson()).getString("userName"));
        // The cookies start with psu, then token, then sign, taken from the saved session.
        assertTrue(AccountManager.getCookies(app, "").startsWith("psu=" + user.supaNo + "; token=" + user.token + "; sign="));

        final String[] answer = new String[1];
        AccountManager.logout(app, new AccountCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(String message) { answer[0] = new LogoutResult(true, message).toJson(); }
            @Override public void onFinish() { }
        });
        AccountHost.await(() -> answer[0] != null);
        assertTrue(answer[0].contains("\"success\":true"));
        assertNull(SessionStore.getLoginUser(app));
        // Logout removes the session locally and on the server, and after it the user id is null
        // again.
        assertFalse(server.sessions.containsKey(user.token));
        assertNull(AccountManager.getUserId());
    }

    @Test
    public void refreshRenewsTheCookiesAndTellsTheUi() throws Exception {
        LoginUser user = loginGuest();
        final int[] changes = new int[1];
        UiCallbackHolder.setCallback(app, new UiCallbackHolder.UiCallback() {
            @Override public void bindView(android.content.Context context, android.widget.TextView textView) { }
            @Override public void onStatusChanged(int i) { changes[0]++; }
            @Override public void setupView(android.content.Context context, android.widget.TextView textView) { }
        });
        // refresh changes psf but keeps the token, and tells the UI callback exactly once.
        AccountService.refresh();
        AccountHost.await(() -> changes[0] == 1);
        LoginUser saved = SessionStore.getLoginUser(app);
        assertNotEquals(user.psf, saved.psf);
        assertEquals(user.token, saved.token);
    }

    @Test
    public void anExpiredSessionOpensTheLoginPage() throws Exception {
        loginGuest();
        // Clearing the server's sessions makes the saved token unknown. Logout then ends through
        // onFinish without onSuccess, opens ThirdLoginActivity with source error_token, and keeps
        // the local session.
        server.sessions.clear();
        final String[] answer = new String[1];
        AccountManager.logout(app, new AccountCallback() {
            @Override public void onStart() { }
            @Override public void onSuccess(String message) { answer[0] = message; }
            @Override public void onFinish() { answer[0] = "finished"; }
        });
        AccountHost.await(() -> answer[0] != null);
        assertEquals("finished", answer[0]);
        Intent login = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("error_token", login.getStringExtra(ThirdLoginActivity.EXTRA_SOURCE));
        assertNotNull(SessionStore.getLoginUser(app));
    }
}
