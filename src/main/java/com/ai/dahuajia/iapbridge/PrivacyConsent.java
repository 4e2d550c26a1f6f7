/*
 * Stores privacy agreement as the boolean key "UserPrivacy" in a preferences file of the same
 * name. isAgreed returns false until setAgreed runs, and nothing here clears the value.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;

public final class PrivacyConsent {

    public static final PrivacyConsent instance = new PrivacyConsent();

    private PrivacyConsent() {
    }

    public final boolean isAgreed(Context context) {
        return context.getSharedPreferences("UserPrivacy", Context.MODE_PRIVATE).getBoolean("UserPrivacy", false);
    }

    public final void setAgreed(Context context) {
        context.getSharedPreferences("UserPrivacy", Context.MODE_PRIVATE).edit().putBoolean("UserPrivacy", true).apply();
    }
}
