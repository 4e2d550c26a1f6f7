package com.ai.account;

import android.content.Context;

import org.brirotix.sdk.core.model.LoginUser;
import org.brirotix.sdk.core.session.SessionStore;
import org.quaroro.request.Listener;
import org.zenvenix.core.account.login.handler.LoginApi;

/**
 * Refreshes the stored session at start-up: the server renews its cookies, the user is saved with
 * them and the login UI callback hears of it.
 */
public final class AccountService {

    private AccountService() {
    }

    public static void refresh() {
        final Context context = AccountManager.instance.getContext();
        // Without a stored session there is nothing to renew, so no request is sent.
        if (!SessionStore.isLoggedIn(context)) {
            return;
        }
        new LoginApi(context).retrieveCookie(new Listener<LoginUser>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(LoginUser user) {
                // The session is saved before the UI hears of it, so the callback already reads
                // the renewed session.
                user.saveSession(context, true);
                // The UI callback is optional; with none set, the session is still saved.
                if (UiCallbackHolder.getCallback() != null) {
                    UiCallbackHolder.getCallback().onStatusChanged(0);
                }
            }

            // An error leaves the stored session as it was.
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
