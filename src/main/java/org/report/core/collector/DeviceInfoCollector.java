/*
 * Fills a crash report with three device facts: the maker and model joined by a space, the Android
 * release with its API level in parentheses, and the supported ABIs joined by commas.
 */
package org.report.core.collector;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The device: maker, model, Android version and ABIs. */
public class DeviceInfoCollector extends CrashHandler {

    public DeviceInfoCollector(Context context) {
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        CrashReport.ReportData data = report.getReportData();
        data.putString("device", Build.MANUFACTURER + " " + Build.MODEL);
        // For example, release 13 on API level 33 is stored as "13 (33)".
        data.putString("android", Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
        data.putString("abis", TextUtils.join(",", Build.SUPPORTED_ABIS));
    }
}
