package testing;

import android.app.Application;

import com.ai.dahuajia.app.AppInitializer;
import com.ai.dahuajia.iapbridge.AttributionManager;
import com.ai.dahuajia.iapbridge.AttributionObservable;
import com.ai.dahuajia.iapbridge.RunOnce;
import com.ai.dahuajia.setup.AppSetup;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.brirotix.sdk.core.AccountSdk;
import org.brirotix.sdk.parts.AccountPartRegistry;
import org.junit.rules.ExternalResource;
import org.obnoren.device.DeviceManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each test as a fresh process of the real App: the once-per-process state a previous test's App
 * left in this JVM is cleared, every server address points at this machine (a closed port, unless
 * the test starts a stand-in), and the App's start-up (posted after onCreate, with the VIP start
 * two seconds later) runs before the test sets anything up.
 */
public final class FreshProcess extends ExternalResource {

    /** Where the start-up's requests go when a test starts no stand-in: nothing listens there. */
    public static final String NOWHERE = "http://127.0.0.1:1";

    private Thread.UncaughtExceptionHandler handler;

    @Override
    protected void before() throws Throwable {
        // Saved so that after() can put it back, whatever default handler the App's start-up
        // installs during the test.
        handler = Thread.getDefaultUncaughtExceptionHandler();
        clearState();
        Application app = RuntimeEnvironment.getApplication();
        // Opened without append, so the file a previous test left, with its hosts' lines, is
        // truncated. Hosts started later append to it.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"))) {
            for (String key : new String[]{"upload_host", "referrer_host", "crash_url", "account_url", "pay_url"}) {
                out.write(key + "=" + NOWHERE + "\n");
            }
        }
        // Three seconds of main looper cover the start-up posted after onCreate and the VIP start
        // two seconds later. With less than two, the VIP start would fire in the middle of the
        // test.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    @Override
    protected void after() {
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /** What a new process starts without. */
    public static void clearState() throws Exception {
        ((AtomicReference<?>) field(AccountPartRegistry.class, "partApi").get(null)).set(null);
        field(AccountSdk.class, "instance").set(null, null);
        ((AtomicBoolean) field(RunOnce.class, "executed").get(null)).set(false);
        AppInitializer.setAttributionResult(null);
        AttributionObservable.INSTANCE.deleteObservers();
        field(AttributionManager.class, "prefs").set(null, null);
        ((AtomicBoolean) field(AppSetup.class, "statsStarted").get(AppSetup.INSTANCE)).set(false);
        ((AtomicBoolean) field(AppSetup.class, "adsStarted").get(AppSetup.INSTANCE)).set(false);
        ((AtomicBoolean) field(DeviceManager.class, "started").get(null)).set(false);
        field(app.crashhandler.CrashHandler.class, "initialized").set(null, false);
        AppSdk.freshPrefStore();
    }

    /**
     * setAccessible is needed because these fields are not public.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
