/*
 * Logs in with a code from the restored arguments. The work happens in restore, and doLogin does
 * nothing. restore sends the code entry to loginByCode with the fixed value 12. A successful user
 * is saved as the session and then reported. Every failure is reported with the fixed code -101
 * but keeps the server's message.
 */
package org.zenvenix.core.account.login.handler;

import android.os.Bundle;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;

public class CodeLoginHandler extends AbstractLoginHandler {


    public CodeLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    @Override
    protected void doLogin(LoginCallback callback) {

    }

    @Override
    public void restore(Bundle arguments, final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType);}
        // No arguments means no code, so preparing ends at once and nothing is requested.
        if (arguments == null) {
            if (callback != null) {
                callback.onPrepareFinish();
            }
            return;
        }
        // A missing entry gives null, which is sent to the request unchanged.
        String code = arguments.getString("code");
        // login with the code
        final LoginApi loginApi = new LoginApi(contextProvider.getContext());
        loginApi.loginByCode(code, 12, new Listener<LoginUser>() {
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
                    // The server's code is dropped here, so callers only ever see -101 and must
                    // read the message to tell failures apart.
                    callback.onLoginFailed(-101, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
