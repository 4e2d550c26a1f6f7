package testing;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.app.sdk.store.PrefStore;
import org.robolectric.RuntimeEnvironment;
import org.zalteno.core.SdkFacade;

/** The app's start-up steps the tests need, done as App.attachBaseContext does them. */
public final class AppSdk {

    private AppSdk() {
    }

    /** SdkFacade.initSdk with App's arguments, on the test's application. */
    public static Application initAsApp() {
        Application app = RuntimeEnvironment.getApplication();
        // These are the arguments App passes. WebSessionTest expects getVersionName to answer
        // "1.0.0.101.1007".
        SdkFacade.initSdk(app, 1, "1.0.0.101.1007", false, "com.chatandroid.dhjaigptcts",
                com.qq.e.R.string.app_name, com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher);
        return app;
    }

    /** A new PrefStore, reading this test's files directory. */
    public static void freshPrefStore() throws Exception {
        // The static instance is swapped for one built by the private no-arg constructor, so no
        // state from a previous test's store carries over.
        Constructor<PrefStore> constructor = PrefStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = PrefStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }
}
