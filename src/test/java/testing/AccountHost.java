package testing;

import android.app.Application;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.AccountServer;

/** A local account server for the account part the App started. */
public final class AccountHost {

    private AccountHost() {
    }

    /**
     * The file is opened for appending, so the keys FreshProcess.before wrote stay in it. The
     * leading newline keeps account_url on its own line even if the file does not end in one.
     */
    public static AccountServer start() throws Exception {
        Application app = AppSdk.initAsApp();
        AccountServer server = new AccountServer().start();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"), true)) {
            out.write("\naccount_url=" + server.url() + "\n");
        }
        return server;
    }

    /** Logs in as a guest through the app's account part and returns the session's user. */
    public static LoginUser loginAsGuest() throws InterruptedException {
        // A one-element array, because the anonymous callback cannot assign a local. The callback
        // fills it and await polls it.
        final LoginUser[] in = new LoginUser[1];
        SessionStore.registerGuest(RuntimeEnvironment.getApplication(), new LoginCallback() {
            // A failed login throws at once instead of leaving in[0] null until await times out.
            @Override public void onLoginFailed(int type, String message) { throw new AssertionError(message); }
            @Override public void onPreLogin(int type) { }
            @Override public void onPrePrepare(int type) { }
            @Override public void onPrepareFinish() { }
            @Override public void onLoginSuccess(LoginUser data) { in[0] = data; }
        });
        await(() -> in[0] != null);
        return in[0];
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of a 10 ms sleep, so about five seconds plus looper work. Idling the
        // main looper runs what other threads have posted there.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Checked once more after the loop, so a condition met in the last round is not taken for
        // a timeout.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
