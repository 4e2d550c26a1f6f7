/*
 * Connects the app to an account SDK and exposes login state to the rest of the app. init stores
 * the application context. It then builds and starts the SDK with a fixed AppInfo, a launcher that
 * reacts to login errors, a result callback that ignores results, and a bare ReflectionHelper
 * subclass. Static getters read the session: the user number and cookies come from
 * AccountPartRegistry, and the user details come from SessionStore. logout asks the server first
 * and clears local session state only in its success callback. init must run before anything that
 * reaches getContext.
 */
package com.ai.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import app.base.Marker;
import common.base.kit.toast.ToastHelper;

import com.ai.account.ui.ThirdLoginActivity;

import org.account.sdk.api.SdkBootstrap;
import org.brirotix.sdk.core.AccountSdk;
import org.brirotix.sdk.core.login.AppInfo;
import org.brirotix.sdk.core.login.LoginLauncher;
import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.brirotix.sdk.parts.AccountPartRegistry;
import org.n.account.parts.api.AccountPartApi;
import org.n.account.parts.api.AuthFailure;
import org.NorveLix.vivv.vivv.request.AccountSession;
import org.quaroro.request.Listener;
import org.zenvenix.core.account.login.handler.LoginApi;
import org.zalteno.core.SdkFacade;

import kotlin.jvm.internal.Intrinsics;

@SuppressLint("StaticFieldLeak")
public final class AccountManager {
    /**
     * Single shared instance; the constructor is private, so other code goes through this one.
     */
    public static final AccountManager instance = new AccountManager();
    /**
     * Set by init and read by initSdk and getContext; null until init runs.
     */
    private static Context appContext;
    /**
     * The SDK calls this with an error code and message. Token errors open ThirdLoginActivity with
     * "error_token", and any other code only shows the message.
     */
    private static final LoginLauncher loginLauncher = new LoginLauncher() {
        @Override
        public void launch(Context context, int code, String message) {
            // These codes mean the stored token is no longer valid, so the user has to log in again
            if (code == 40005 || code == 40012 || code == 40602 || code == 40603) {
                // Returning here keeps the message toast from also being shown.
                ThirdLoginActivity.Companion.startActivity(context, "error_token", null);
                return;
            }
            ToastHelper.show(context, message);
        }
    };
    /**
     * Fixed app settings handed to the SDK builder. Its isDebug value also drives the builder's
     * debug flag and AccountManager.isDebug.
     */
    private static final AppInfo sdkConfig = new AppInfo() {
        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public int getVersionCode() {
            return 1;
        }

        @Override
        public String getAppId() {
            return "YOUR_APP_ID";
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getSecret() {
            try {
                return SdkFacade.getAppName();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public Bundle getExtras() {
            // A new empty Bundle on each call, so no caller shares one instance.
            return new Bundle();
        }

        @Override
        public String getChannelId() {
            // A failure from SdkFacade is printed and becomes null. getChannelName below has no
            // such guard, so its exceptions propagate to the caller.
            try {
                return SdkFacade.getChannelId();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public String getChannelName() {
            return SdkFacade.getAppName();
        }

        @Override
        public int[] getSupportedTypes() {
            return new int[]{8, 15, 9, 11};
        }

        @Override
        public String getHost() {
            return "https://account.example/v2/";
        }
    };

    private AccountManager() {
    }

    /**
     * The context is stored before initSdk because initSdk reads appContext. Call this before
     * getContext, getUserInfo or isDarkMode.
     */
    public final void init(Context context, Marker marker) {
        appContext = context;
        initSdk();
    }

    private void initSdk() {
        SdkBootstrap.prepare(appContext, "");
        try {
            // Each setter runs before start, so the SDK starts with this configuration.
            AccountSdk.Builder builder = AccountSdk.getOrCreate(appContext);
            builder.setAppInfo(sdkConfig);
            builder.setLauncher(loginLauncher);
            builder.setDebug(sdkConfig.isDebug());
            builder.setResultCallback(new EmptyResultCallback());
            builder.setReflectionHelper(new DefaultReflectionHelper());
            builder.start();
        } catch (Exception e) {
        }
    }

    public final Context getContext() {
        Context context = appContext;
        // Kotlin's checkNotNull throws NullPointerException when init has not stored a context
        // yet.
        Intrinsics.checkNotNull(context);
        return context;
    }

    public final boolean isDebug() {
        return sdkConfig.isDebug();
    }

    /** Whether the app's configuration is in night mode. */
    public final boolean isDarkMode() {
        // Only the night bits of uiMode are compared. For example, uiMode 0x21 (night yes with
        // normal type) masked with 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES, so the result
        // is true.
        return (getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    /** The logged-in user's number, or null. */
    public static String getUserId() {
        AccountPartApi api = AccountPartRegistry.get();
        // Null both when no account part is registered and when it reports no login; otherwise the
        // current account's getSupaNo value.
        return api == null || !api.isLogined() ? null : api.getCurrentAccount().getSupaNo();
    }

    /** The logged-in user, or null. */
    public static UserInfo getUserInfo() {
        // Reads the stored user through instance.getContext, so init must have run. supaNo,
        // nickname and avatarUrl map to userSupa, userName and avatarUrl.
        LoginUser user = SessionStore.getLoginUser(instance.getContext());
        return user == null ? null : new UserInfo(user.supaNo, user.nickname, user.avatarUrl);
    }

    /** The session's cookie for the host, or null when no one is logged in. */
    public static String getCookies(Context context, String host) {
        AccountPartApi api = AccountPartRegistry.get();
        try {
            // An AuthFailure while composing the cookie yields null, the same as a missing account
            // part.
            return api == null ? null : api.composeCookieWithSession(host);
        } catch (AuthFailure e) {
            return null;
        }
    }

    /** Logs out on the server, then clears the session and tells the login UI callback. */
    public static void logout(final Context context, final AccountCallback callback) {
        // callback must be non-null, since onStart, onSuccess and onFinish each call it directly.
        new LoginApi(context).logout(new Listener<String>() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onSuccess(String message) {
                // Both session stores are cleared before any callback runs, so listeners see the
                // logged-out state. The UI callback gets status 0 before the caller's onSuccess.
                SessionStore.clear(context);
                AccountSession.getInstance().clear();
                if (UiCallbackHolder.getCallback() != null) {
                    UiCallbackHolder.getCallback().onStatusChanged(0);
                }
                callback.onSuccess(message);
            }

            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }
}
