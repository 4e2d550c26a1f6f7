/*
 * Opens RefundH5Activity. A "url" extra holding the configured refund URL is added only when the
 * stored integer under "VGDBs7p" (default 1) is not 1. Non-Activity contexts also get an extra
 * start flag.
 */
package com.ai.vip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.vip.SdkCore;

import org.keepalive.guard.ProcessBridge;

public final class RefundNavigator {
    public static final void launch(Context context) {
        Intent intent = new Intent(context, RefundH5Activity.class);
        if (ProcessBridge.delegate.readInt("VGDBs7p", 1) != 1) {
            intent.putExtra("url", SdkCore.INSTANCE.getConfig().getRefundUrl());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }
}
