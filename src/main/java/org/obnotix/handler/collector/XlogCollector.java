/*
 * Attaches each plain file in the log directory under "xlog/<name>", skipping subdirectories.
 */
package org.obnotix.handler.collector;

import android.app.Application;

import java.io.File;

import org.logging.base.path.LogPaths;
import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The app's log files, each attached under its name. */
public class XlogCollector extends CrashHandler {

    public XlogCollector(Application application) {
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // listFiles gives null when the directory is missing or can't be read, and then nothing is
        // added.
        File[] logs = new File(LogPaths.getLogDirectory()).listFiles();
        if (logs == null) {
            return;
        }
        for (File log : logs) {
            // A failure on one file is swallowed so the remaining files are still attached.
            try {
                if (log.isFile()) {
                    report.getReportData().putFileData("xlog/" + log.getName(), log);
                }
            } catch (Exception ignore) {
            }
        }
    }
}
