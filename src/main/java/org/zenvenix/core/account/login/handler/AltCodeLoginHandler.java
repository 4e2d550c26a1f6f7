/*
 * Logs in with a code taken from the restored arguments. The whole login runs inside restore, and
 * doLogin does nothing. restore reads the code entry and sends it to loginByCode with the fixed
 * value 9. On success the returned user is saved as the session before the callback is told. On
 * error the server's code and message are passed through unchanged.
 */
package org.zenvenix.core.account.login.handler;

import android.os.Bundle;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;

public class AltCodeLoginHandler extends AbstractLoginHandler {


    public AltCodeLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    @Override
    protected void doLogin(final LoginCallback callback) {

    }

    @Override
    public void restore(Bundle arguments, final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType);}
        // With no arguments there is no code to send, so preparing ends without a request.
        if (arguments == null) {
            if (callback != null) {
                callback.onPrepareFinish();
            }
            return;
        }
        // A missing code entry yields null, and that null is passed to the request.
        String code = arguments.getString("code");
        // login with the code
        final LoginApi loginApi = new LoginApi(contextProvider.getContext());
        loginApi.loginByCode(code, 9, new Listener<LoginUser>() {
            @Override
            public void onStart() {
                if (callback != null) { callback.onPreLogin(loginType);}
            }

            @Override
            public void onSuccess(LoginUser response) {
                // save to local
                response.saveSession(contextProvider.getContext(), true);
                // Preparing is finished before the result is reported, in both the success and the
                // error branch.
                if (callback != null) {
                    callback.onPrepareFinish();
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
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
