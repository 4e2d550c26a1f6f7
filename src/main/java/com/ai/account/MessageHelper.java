/*
 * Shows a message as a toast through ToastHelper, the same helper AccountManager's launcher uses.
 */
package com.ai.account;

import android.content.Context;

import common.base.kit.toast.ToastHelper;

public class MessageHelper {
    public static void showMessage(Context context, String message, int duration) {
        ToastHelper.show(context, message);
    }
}
