/*
 * Receives login progress and outcome events; AccountPartApiImpl adapts them to the account part's
 * RegisterCallback.
 */
package org.brirotix.sdk.core.login;

import org.brirotix.sdk.core.model.LoginUser;

public interface LoginCallback {

    void onLoginFailed(int loginType, String message);

    void onPreLogin(int loginType);

    void onPrePrepare(int loginType);

    void onPrepareFinish();

    void onLoginSuccess(LoginUser data);
}
