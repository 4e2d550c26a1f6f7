/*
 * Restores a login by sending an access token through LoginApi and saving the user that comes
 * back. The callback hears onPrePrepare first and onPreLogin from the listener's onStart. It then
 * hears onPrepareFinish followed by either onLoginSuccess or onLoginFailed. Every callback call is
 * skipped when callback is null.
 */
package org.brirotix.sdk.core.login.handlers;

import android.os.Bundle;

import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;
import org.zenvenix.core.account.login.handler.LoginApi;

/**
 * Restores a login from the access token in the "token" argument; the login type picks the body.
 */
public class TokenLoginHandler extends AbstractLoginHandler {

    public TokenLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    /**
     * Left empty; this handler does its work in restore.
     */
    @Override
    protected void doLogin(LoginCallback callback) {
    }

    @Override
    public void restore(Bundle arguments, final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType);}
        // Null arguments end the preparation without reporting success or failure.
        if (arguments == null) {
            if (callback != null) {
                callback.onPrepareFinish();
            }
            return;
        }
        // A missing "token" key passes null to loginByAccessToken.
        new LoginApi(contextProvider.getContext()).loginByAccessToken(arguments.getString("token"), loginType, "1",
                new Listener<LoginUser>() {
            @Override
            public void onStart() {
                if (callback != null) { callback.onPreLogin(loginType);}
            }

            @Override
            public void onSuccess(LoginUser response) {
                // The session is committed synchronously before the callback hears of success, so
                // SessionStore readers already see the new user.
                response.saveSession(contextProvider.getContext(), true);
                if (callback != null) {
                    callback.onPrepareFinish();
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Failures end the preparation first as well, in the same order as success.
                    callback.onPrepareFinish();
                    callback.onLoginFailed(code, message);
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
