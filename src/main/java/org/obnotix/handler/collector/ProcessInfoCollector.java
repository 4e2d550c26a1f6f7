/*
 * Records the process name, the pid and the crashing thread's name with its id.
 */
package org.obnotix.handler.collector;

import android.app.Application;
import android.os.Process;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;
import org.zalteno.core.util.ProcessUtils;

/** The process and the crashing thread. */
public class ProcessInfoCollector extends CrashHandler {

    /**
     * The application argument is not used.
     */
    public ProcessInfoCollector(Application application) {
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        CrashReport.ReportData data = report.getReportData();
        data.putString("process", ProcessUtils.getProcessName());
        data.putString("pid", String.valueOf(Process.myPid()));
        // A null thread writes an empty string, and otherwise the value looks like worker (17).
        data.putString("thread", thread == null ? "" : thread.getName() + " (" + thread.getId() + ")");
    }
}
