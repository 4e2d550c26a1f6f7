/*
 * Stand-in for the navigator SDK: start() opens its user-report screen (ReportScreen, a plain
 * stand-in) for the given report config.
 */
package org.navigator;

import android.content.Context;
import android.content.Intent;

import org.userreport.base.ReportConfig;

public final class ActivityStarter {

    private ActivityStarter() {
    }

    public static void start(Context context, Class<? extends ReportConfig> config) {
        context.startActivity(new Intent(context, ReportScreen.class).putExtra("config", config.getName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
