/*
 * Logs in with no user input. doLogin sends loginSimple with the fixed string "1". The returned
 * user is always saved as the session. restore and onActivityResult only defer to the base class.
 * The callback hears onPrePrepare and onPrepareFinish before the request is sent, then onPreLogin
 * when it starts, then onPrepareFinish again followed by success or failure.
 */
package org.zenvenix.core.account.login.handler;

import android.content.Intent;
import android.os.Bundle;
import org.brirotix.sdk.core.login.AbstractLoginHandler;
import org.brirotix.sdk.core.login.ContextProvider;
import org.brirotix.sdk.core.login.LoginCallback;
import org.brirotix.sdk.core.model.LoginUser;
import org.quaroro.request.Listener;

public class SimpleLoginHandler extends AbstractLoginHandler {


    public SimpleLoginHandler(ContextProvider contextProvider, int loginType) {
        super(contextProvider, loginType);
    }

    @Override
    protected void doLogin(final LoginCallback callback) {
        if (callback != null) { callback.onPrePrepare(loginType); }
        // Preparing is reported finished right away because there are no arguments to check; the
        // request below follows regardless of the callback.
        if (callback != null) { callback.onPrepareFinish();}
        final LoginApi loginApi = new LoginApi(contextProvider.getContext());
        loginApi.loginSimple("1", new Listener<LoginUser>() {
            @Override
            public void onSuccess(LoginUser response) {
                //save to session
                response.saveSession(contextProvider.getContext(), true);
                if (callback != null) {
                    callback.onPrepareFinish();
                    callback.onLoginSuccess(response);
                }
            }

            @Override
            public void onStart() {
                if (callback != null) { callback.onPreLogin(loginType);}
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onPrepareFinish();
                    // The server's code and message are passed through unchanged.
                    callback.onLoginFailed(code, message);
                }
            }

            @Override
            public void onFinish() {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //do nothing, doesn't need to proceed activity result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void restore(Bundle arguments, LoginCallback callback){
        super.restore(arguments, callback);
    }
}
