/*
 * Account UI callback whose view hooks do nothing. On a status change it refreshes the VIP state
 * through SdkCore, then sends a local "com.ai.account.ACTION_UPDATE_USER_INFO" broadcast using the
 * context given at construction.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ai.account.UiCallbackHolder;

import app.vip.SdkCore;

public final class LoginCallback implements UiCallbackHolder.UiCallback {
    final Context context;

    LoginCallback(Context context) {
        this.context = context;
    }

    @Override
    public void setupView(Context context, TextView titleView) {
    }

    @Override
    public void bindView(Context context, TextView titleView) {
    }

    @Override
    public void onStatusChanged(int code) {
        SdkCore.INSTANCE.getVipFacade().refresh();
        // The broadcast stays inside the app process, so only receivers registered with
        // LocalBroadcastManager get it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.ai.account.ACTION_UPDATE_USER_INFO"));
    }
}
