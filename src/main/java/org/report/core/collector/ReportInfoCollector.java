/*
 * Copies the four ids from the provider into a crash report, then adds the throwable's printed
 * stack trace as the native_log text. The provider is asked again on every collect, so a later
 * report can carry changed values.
 */
package org.report.core.collector;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The ids of a native crash report and the log its throwable prints. */
public class ReportInfoCollector extends CrashHandler {
    private final InfoProvider provider;

    public interface InfoProvider {
        String getAppId();

        String getCrashId();

        String getAppVersion();

        String getChannelId();
    }

    /**
     * The provider is required. Collect calls it with no null check, so a null provider fails on
     * the first report.
     */
    public ReportInfoCollector(Context context, InfoProvider provider) {
        this.provider = provider;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        CrashReport.ReportData data = report.getReportData();
        data.putString("app_id", provider.getAppId());
        data.putString("crash_id", provider.getCrashId());
        data.putString("app_version", provider.getAppVersion());
        data.putString("channel_id", provider.getChannelId());
        StringWriter log = new StringWriter();
        // The full trace, causes included, is written into the StringWriter, and its text becomes
        // the log. A null throwable throws here.
        throwable.printStackTrace(new PrintWriter(log));
        data.putText("native_log", log.toString());
    }
}
