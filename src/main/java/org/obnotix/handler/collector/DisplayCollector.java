/*
 * Records the application's DisplayMetrics, in its toString form, under "display".
 */
package org.obnotix.handler.collector;

import android.app.Application;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The display metrics. */
public class DisplayCollector extends CrashHandler {
    private final Application application;

    public DisplayCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // It is read at crash time from the application's resources, not from any particular
        // activity's window.
        report.getReportData().putString("display", application.getResources().getDisplayMetrics().toString());
    }
}
