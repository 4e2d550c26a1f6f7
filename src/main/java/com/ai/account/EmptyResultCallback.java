/*
 * A ResultCallback whose onResult does nothing; AccountManager registers it, so SDK results are
 * ignored.
 */
package com.ai.account;

import android.os.Bundle;

import org.brirotix.sdk.core.login.ResultCallback;

public final class EmptyResultCallback implements ResultCallback {
    EmptyResultCallback() {
    }

    @Override
    public void onResult(int i, Bundle bundle) {
    }
}
