/*
 * showLogin registers a LoginCallback bound to the given context with the account UI callback
 * holder. In this code it opens no screen itself.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;

import com.ai.account.UiCallbackHolder;

public final class LoginHelper {
    public static final LoginHelper instance = new LoginHelper();

    private LoginHelper() {
    }

    public final void showLogin(Context context) {
        UiCallbackHolder.setCallback(context, new LoginCallback(context));
    }
}
