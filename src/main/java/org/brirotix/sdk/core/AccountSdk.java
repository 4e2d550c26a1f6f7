/*
 * Keeps the SDK configuration in one static Builder and exposes it through static getters. A host
 * gets the Builder with getOrCreate, sets the launcher, app info and callback, then calls start.
 * Start runs init, which requires that Builder, registers an AccountPartApiImpl with
 * AccountPartRegistry and, when login type 3 is allowed, initializes the Facebook SDK by
 * reflection. The getters go through getInstance, which creates a Builder with a null context if
 * none exists yet. A getter called before getOrCreate therefore makes every later getOrCreate
 * return that context-less Builder.
 */
package org.brirotix.sdk.core;

import android.app.Application;
import android.content.Context;

import java.util.Locale;

import org.n.account.parts.api.AccountPartApi;
import org.zalteno.core.SdkFacade;
import org.brirotix.sdk.parts.AccountPartRegistry;
import org.brirotix.sdk.core.login.AppInfo;
import org.brirotix.sdk.core.login.LoginLauncher;
import org.brirotix.sdk.core.login.ReflectionHelper;
import org.brirotix.sdk.core.login.ResultCallback;
import org.brirotix.sdk.core.util.LoginTypeChecker;
import org.brirotix.sdk.core.util.ReflectUtils;

public class AccountSdk {

    public static void init() throws Exception {
        // This passes once getOrCreate or any getter has created the instance.
        if (instance == null) {
            throw new Exception("config must not be null");
        }
        AccountPartApi api = new AccountPartApiImpl(SdkFacade.getContext());
        // A second init reaches register again, and register throws AssertionError, which the
        // catch below does not cover.
        AccountPartRegistry.register(api);
        // Facebook login (type 3)
        try {
            // Any Exception from the reflective Facebook calls is swallowed, so init succeeds
            // without them.
            if (LoginTypeChecker.isAllowed(3)) {
                ReflectUtils.invoke("com.facebook.FacebookSdk", "sdkInitialize",
                        new Class[]{Context.class}, getContext());
                ReflectUtils.invokeNoArgs("com.facebook.FacebookSdk", "fullyInitialize");
            }
        } catch (Exception e) {
            // ignored
        }
    }

    public static int getVersion() {
        return 1;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Whether the login window is translucent; nothing sets it, so this is always false.
     */
    public static boolean isTranslucent() {
        return getInstance().translucent;
    }

    public static Context getContext() {
        if (getInstance().context == null) return null;
        // An Application is returned as it is, and any other context, such as an Activity, is
        // replaced by its application context. The result is null when the Builder was made
        // without a context.
        if (getInstance().context instanceof Application) {
            return getInstance().context;
        }
        return getInstance().context.getApplicationContext();
    }

    public static AppInfo getAppInfo() {
        return getInstance().appInfo;
    }

    /**
     * Created by getOrCreate or getInstance; init reads it directly to check that configuration
     * exists.
     */
    static Builder instance;

    public static class Builder {
        LoginLauncher launcher;
        AppInfo appInfo;
        boolean translucent = false;
        ResultCallback resultCallback;
        /**
         * Returned by getLocale and passed to LocaleHelper.updateLocale.
         */
        Locale locale = null;
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setLauncher(LoginLauncher launcher) {
            this.launcher = launcher;
            return this;
        }

        /**
         * Ignores its argument.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
            return this;
        }

        public Builder setResultCallback(ResultCallback resultCallback) {
            this.resultCallback = resultCallback;
            return this;
        }


        /**
         * Ignores its argument.
         */
        public Builder setReflectionHelper(ReflectionHelper helper) {
            return this;
        }


        /**
         * Runs init each time it is called, so a second call fails in
         * AccountPartRegistry.register.
         */
        public void start() throws Exception {
            AccountSdk.init();
        }
    }

    /**
     * Creates a Builder with a null context on demand, so the getters never see a null instance.
     */
    private static synchronized Builder getInstance() {
        if (instance == null) {
            return instance = new Builder(null);
        }
        return instance;
    }

    public static Locale getLocale() {
        return getInstance().locale;
    }

    public static LoginLauncher getLoginLauncher() {
        return getInstance().launcher;
    }

    public static ResultCallback getResultCallback() {
        return getInstance().resultCallback;
    }

    /**
     * The context is used only when this call creates the Builder, and later calls ignore their
     * argument and return the existing one.
     */
    public static Builder getOrCreate(Context context) {
        if (instance == null) {
            synchronized (AccountSdk.class) {
                if (instance == null) {
                    instance = new Builder(context);
                }
            }
        }
        return instance;
    }
}
