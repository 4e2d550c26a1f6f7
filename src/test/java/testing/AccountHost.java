package testing;

import android.app.Application;


import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import server.AccountServer;

/** A local account server for the account part the App started. */
public final class AccountHost {

    private AccountHost() {
    }

    public static AccountServer start() throws Exception {
        Application app = AppSdk.initAsApp();
        AccountServer server = new AccountServer().start();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"), true)) {
            out.write("\naccount_url=" + server.url() + "\n");
        }
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
