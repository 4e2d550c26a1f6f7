/*
 * Records the Java heap in use (total minus free) and the heap limit, both in bytes.
 */
package org.obnotix.handler.collector;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The Java heap in use and its limit. */
public class MemoryCollector extends CrashHandler {

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        Runtime runtime = Runtime.getRuntime();
        CrashReport.ReportData data = report.getReportData();
        // For example, a total of 64 MiB with 16 MiB free gives a heap_used of 50331648.
        data.putString("heap_used", String.valueOf(runtime.totalMemory() - runtime.freeMemory()));
        data.putString("heap_max", String.valueOf(runtime.maxMemory()));
    }
}
