/*
 * Writes the package name and then the version and install and update times read from
 * PackageManager. The package name is written even when the lookup fails.
 */
package org.obnotix.handler.collector;

import android.app.Application;
import android.content.pm.PackageInfo;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The package, its version and install times. */
public class AppInfoCollector extends CrashHandler {
    private final Application application;

    public AppInfoCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        CrashReport.ReportData data = report.getReportData();
        data.putString("package", application.getPackageName());
        // Any lookup failure leaves package as the only field this collector writes.
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            // The version is the name followed by the code in parentheses, for example 1.2.0
            // (120).
            data.putString("app_version", info.versionName + " (" + info.versionCode + ")");
            // Both times are epoch milliseconds written as decimal strings.
            data.putString("first_install", String.valueOf(info.firstInstallTime));
            data.putString("last_update", String.valueOf(info.lastUpdateTime));
        } catch (Exception ignore) {
        }
    }
}
