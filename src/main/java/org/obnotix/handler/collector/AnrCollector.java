/*
 * Adds an "anr" text entry that lists this app's processes which ActivityManager reports as not
 * responding. Processes in other error states are left out.
 */
package org.obnotix.handler.collector;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The app's processes that are not responding, as the system reports them. */
public class AnrCollector extends CrashHandler {
    private final Application application;

    public AnrCollector(Application application) {
        this.application = application;
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        // When the service is unavailable or no process is in an error state (a null list), no
        // entry is added.
        List<ActivityManager.ProcessErrorStateInfo> errors = manager == null ? null : manager.getProcessesInErrorState();
        if (errors == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (ActivityManager.ProcessErrorStateInfo error : errors) {
            // Crash-state entries are skipped, and each ANR adds two lines: the process name with
            // its short message, then the long message.
            if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING) {
                text.append(error.processName).append(": ").append(error.shortMsg).append('\n').append(error.longMsg).append('\n');
            }
        }
        // Empty text means no ANR was found, and the key is then not written at all.
        if (text.length() > 0) {
            report.getReportData().putText("anr", text.toString());
        }
    }
}
