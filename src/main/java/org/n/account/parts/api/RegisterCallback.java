/*
 * Receives the stages of guest registration: preparation, pre-login, and success with an account
 * or failure with a code and message.
 */
package org.n.account.parts.api;

public interface RegisterCallback {
    void onLoginFailed(int code, String message);

    void onPreLogin(int type);

    void onPrePrepare(int type);

    void onPrepareFinish();

    void onLoginSuccess(Account account);
}
