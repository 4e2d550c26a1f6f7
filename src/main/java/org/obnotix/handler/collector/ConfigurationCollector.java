/*
 * Records the application's current resource Configuration, in its toString form, under
 * "configuration".
 */
package org.obnotix.handler.collector;

import android.app.Application;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The resources' configuration (locale, orientation, screen size, ...). */
public class ConfigurationCollector extends CrashHandler {
    private final Application application;

    public ConfigurationCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // It is read at collection time, so it reflects the configuration when the report is built
        // rather than when the collector was created.
        report.getReportData().putString("configuration", application.getResources().getConfiguration().toString());
    }
}
