/*
 * Starts VipBuyActivity with the caller's source under "form_source", adding an extra start flag
 * when the context is not an Activity.
 */
package com.ai.vip.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class VipBuyNavigator {
    public static final void launch(Context context, String fromSource) {
        Intent intent = new Intent(context, VipBuyActivity.class);
        // same key that VipBuyActivity reads
        intent.putExtra("form_source", fromSource);
        if (!(context instanceof Activity)) {
            intent.addFlags(268435456);
        }
        context.startActivity(intent);
    }
}
