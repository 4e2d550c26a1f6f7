/*
 * Base LoginHandler that keeps the context provider and login type for subclasses and passes login
 * straight to their doLogin. loginWithCode and onActivityResult do nothing unless a subclass
 * overrides them.
 */
package org.brirotix.sdk.core.login;

import android.content.Intent;
import android.os.Bundle;

import org.brirotix.sdk.core.AccountSdk;

/**
 * 登录模板
 */
public abstract class AbstractLoginHandler implements LoginHandler {

    protected int loginType;
    protected ContextProvider contextProvider;

    public AbstractLoginHandler(ContextProvider contextProvider, int loginType) {
        this.contextProvider = contextProvider;
        this.loginType = loginType;
        // Neither branch changes any field, so the constructor's result depends only on its two
        // arguments.
        if (AccountSdk.getResultCallback() == null) {
            // do nothing
        } else {
            Bundle bundle = new Bundle();
        }
    }

    @Override
    public void login(LoginCallback callback) {
        doLogin(callback);
    }

    /**
     * Subclasses do the login itself here, and login adds nothing before or after it.
     */
    protected abstract void doLogin(LoginCallback callback);

    @Override
    public void loginWithCode(String code, LoginCallback callback) {

    }

    /**
     * Restores a login by starting it again; the saved bundle is not used.
     */
    @Override
    public void restore(Bundle savedBundle, LoginCallback callback) {
        login(callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
