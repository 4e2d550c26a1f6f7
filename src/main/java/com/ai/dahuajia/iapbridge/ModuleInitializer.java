/*
 * Singleton whose init sets up statistics, then the account module, then shows login, in that
 * fixed order and with the same context.
 */
package com.ai.dahuajia.iapbridge;

import android.content.Context;

public final class ModuleInitializer {

    public static final ModuleInitializer instance = new ModuleInitializer();

    private ModuleInitializer() {
    }

    public final void init(Context context) {
        StatsInit.instance.init(context);
        AccountInit.instance.init(context);
        LoginHelper.instance.showLogin(context);
    }
}
