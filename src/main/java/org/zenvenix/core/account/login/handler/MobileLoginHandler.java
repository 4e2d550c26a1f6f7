/*
 * Logs in with a code read from the restored arguments and sent to loginByMobile along with the
 * fixed string "1". restore drives the whole exchange, and doLogin does nothing. On success the
 * user is saved as the session before onPrepareFinish and onLoginSuccess. Every failure is
 * reported as -101 with the server's message.
 */
package org.zenvenix.core.account.login.handler;

import android.os.Bundle;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;

public class MobileLoginHandler extends AbstractLoginHandler {


    public MobileLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    @Override
    protected void doLogin(LoginCallback callback) {

    }

    @Override
    public void restore(Bundle arguments, final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType);}
        // Without arguments there is no code, so preparing ends and no request is made.
        if (arguments == null) {
            if (callback != null) {
                callback.onPrepareFinish();
            }
            return;
        }
        // A missing code entry becomes null and is sent as is.
        String code = arguments.getString("code");
        // login with the code
        final LoginApi loginApi = new LoginApi(contextProvider.getContext());
        loginApi.loginByMobile(code, "1", new Listener<LoginUser>() {
            @Override
            public void onStart() {
                if (callback != null) { callback.onPreLogin(loginType);}
            }

            @Override
            public void onSuccess(LoginUser response) {
                // save to local
                response.saveSession(contextProvider.getContext(), true);
                if (callback != null) {
                    callback.onPrepareFinish();
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onPrepareFinish();
                    // The error code from the request is replaced by the fixed -101, so only the
                    // message carries detail.
                    callback.onLoginFailed(-101, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
