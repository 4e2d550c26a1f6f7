package org.report.core.collector;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** Marks a report as made from a native crash log. */
public class ExtraInfoCollector extends CrashHandler {

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // This is set whatever the thread and throwable are.
        report.getReportData().putString("crash_type", "NATIVE");
    }
}
