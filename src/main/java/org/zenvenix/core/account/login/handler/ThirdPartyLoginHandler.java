/*
 * Logs in with a code from the restored arguments by sending it to loginByThirdParty along with
 * the fixed string "1". restore does the work, and doLogin does nothing. A successful user is
 * saved as the session and then reported. Failures are reported as -101 with the server's message.
 * After a request is sent, the result callbacks call only onLoginSuccess or onLoginFailed, never
 * onPrepareFinish.
 */
package org.zenvenix.core.account.login.handler;

import android.os.Bundle;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;

public class ThirdPartyLoginHandler extends AbstractLoginHandler {


    public ThirdPartyLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    @Override
    protected void doLogin(LoginCallback callback) {

    }

    @Override
    public void restore(Bundle arguments, final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType);}
        // Without arguments there is no code, so preparing ends with no request.
        if (arguments == null) {
            if (callback != null) {
                callback.onPrepareFinish();
            }
            return;
        }
        // A missing entry gives null, which is sent unchanged.
        String code = arguments.getString("code");
        // login with the code
        final LoginApi loginApi = new LoginApi(contextProvider.getContext());
        loginApi.loginByThirdParty(code, "1", new Listener<LoginUser>() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onPreLogin(loginType);
                }
            }

            @Override
            public void onSuccess(LoginUser response) {
                // save to local
                response.saveSession(contextProvider.getContext(), true);
                if (callback != null) {
                    // The session is saved before this call, so the callback can already read the
                    // new session.
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    // Every failure gets the fixed code -101, whatever the server returned.
                    callback.onLoginFailed(-101, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
