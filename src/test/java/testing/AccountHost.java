package testing;

import android.app.Application;

import com.ai.account.AccountManager;
import com.ai.dahuajia.downloadapi.DownloadApiImpl;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.brirotix.sdk.core.AccountSdk;
import org.brirotix.sdk.parts.AccountPartRegistry;
import org.robolectric.shadows.ShadowLooper;

import server.AccountServer;

/** The account part started as in a fresh process, talking to a local account server. */
public final class AccountHost {

    private AccountHost() {
    }

    public static AccountServer start() throws Exception {
        Application app = AppSdk.initAsApp();
        AccountServer server = new AccountServer().start();
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"), true)) {
            out.write("\naccount_url=" + server.url() + "\n");
        }
        ((AtomicReference<?>) field(AccountPartRegistry.class, "partApi").get(null)).set(null);
        field(AccountSdk.class, "instance").set(null, null);
        AccountManager.instance.init(app, new DownloadApiImpl());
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

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
