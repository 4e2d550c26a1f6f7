/*
 * Keeps one UI callback in a static field that any code can read. setCallback replaces it, and
 * AccountManager.logout reports status 0 through it after a successful logout. The field is null
 * until setCallback runs, so readers check for null first.
 */
package com.ai.account;

import android.content.Context;
import android.widget.TextView;

public class UiCallbackHolder {
    private static UiCallback callback;

    public interface UiCallback {
        void bindView(Context context, TextView textView);

        void onStatusChanged(int i);

        void setupView(Context context, TextView textView);
    }

    public static UiCallback getCallback() {
        return callback;
    }

    public static void setCallback(Context context, UiCallback uiCallback) {
        callback = uiCallback;
    }
}
