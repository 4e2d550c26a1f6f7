/*
 * Adapts the SDK's session store, locale helper and cookie utility to the AccountPartApi
 * interface, and AccountSdk.init registers an instance of it. Each method reads SessionStore or
 * AccountSdk's static state when called, using the context given at construction, and caches
 * nothing. Login users reach callers wrapped in AccountImpl, and registration events pass through
 * RegisterCallbackAdapter, so callers only deal with the Account, RegisterCallback and AuthFailure
 * types.
 */
package org.brirotix.sdk.core;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import org.brirotix.sdk.core.error.AccountException;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.brirotix.sdk.core.util.LocaleHelper;
import org.n.account.parts.api.Account;
import org.quaroro.core.account.util.CookieUtils;
import org.n.account.parts.api.AccountPartApi;
import org.n.account.parts.api.AuthFailure;

class AccountPartApiImpl implements AccountPartApi {


    /**
     * Used for every SessionStore lookup and for cookie composition.
     */
    private final Context context;

    AccountPartApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean checkLocaleAndUpdate(Resources resources) {
        return LocaleHelper.updateLocale(resources, AccountSdk.getLocale());
    }

    @Override
    public String composeCookieWithSession(String host) throws AuthFailure {
        LoginUser loginUser = SessionStore.getLoginUser(context);
        try {
            return CookieUtils.composeCookie(context, loginUser, host);
        } catch (AccountException e) {
            // The AccountException is wrapped as the cause, so callers only handle the API's
            // AuthFailure type.
            throw new AuthFailure(e);
        }
    }
    @Override
    public String getAppId() {
        // Requires an AppInfo set through Builder.setAppInfo, because getAppInfo otherwise returns
        // null.
        return AccountSdk.getAppInfo().getAppId();

    }
    @Override
    public Account getCurrentAccount() {
        LoginUser loginUser = SessionStore.getLoginUser(context);
        // A null login user still gives a non-null Account, and its getters then return null.
        return new AccountImpl(loginUser);
    }

    @Override
    public boolean isLogined() {
        return SessionStore.isLoggedIn(context);
    }

    @Override
    public void registerGuest(@NonNull org.n.account.parts.api.RegisterCallback callback) {
        SessionStore.registerGuest(context, new RegisterCallbackAdapter(callback));
    }

    @Override
    public boolean windowIsTranslucent() {
        return AccountSdk.isTranslucent();
    }

    /**
     * Forwards each LoginCallback event unchanged to the API's RegisterCallback and converts only
     * the success payload from LoginUser to Account.
     */
    private static class RegisterCallbackAdapter implements LoginCallback {
        private final org.n.account.parts.api.RegisterCallback callback;

        public RegisterCallbackAdapter(org.n.account.parts.api.RegisterCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginFailed(int code, String s) {
            callback.onLoginFailed(code, s);
        }

        @Override
        public void onPreLogin(int type) {
            callback.onPreLogin(type);
        }

        @Override
        public void onPrePrepare(int type) {
            callback.onPrePrepare(type);
        }

        @Override
        public void onPrepareFinish() {
            callback.onPrepareFinish();
        }

        @Override
        public void onLoginSuccess(LoginUser accountData) {
            // A null user is passed on as null rather than wrapped.
            if (accountData == null) {
                callback.onLoginSuccess(null);
            } else {
                callback.onLoginSuccess(new AccountImpl(accountData));
            }
        }
    }

    /**
     * Read-only Account view over a LoginUser that accepts null data.
     */
    private static class AccountImpl implements Account {
        private final LoginUser accountData;

        public AccountImpl(LoginUser accountData) {
            this.accountData = accountData;
        }

        @Override
        public String getNickname() {
            if (accountData == null) {
                return null;
            }
            return accountData.nickname;
        }

        @Override
        public String getSupaNo() {
            if (accountData == null) {
                return null;
            }
            return accountData.supaNo;
        }
    }
}
