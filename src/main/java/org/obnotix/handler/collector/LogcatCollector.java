/*
 * Attaches this process's last 500 logcat lines as "logcat.txt", read from a logcat child process.
 */
package org.obnotix.handler.collector;

import java.io.InputStream;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

/** The process's recent logcat lines, attached as "logcat.txt". */
public class LogcatCollector extends CrashHandler {

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        try {
            // -d dumps the log and exits instead of following it, --pid keeps only this process,
            // and merged stderr means logcat's own errors also land in the attachment.
            java.lang.Process logcat = new ProcessBuilder("logcat", "-d", "-t", "500", "--pid", String.valueOf(android.os.Process.myPid()))
                    .redirectErrorStream(true).start();
            try (InputStream in = logcat.getInputStream()) {
                // The stream is closed after putStream reads it, and any failure to start or read
                // logcat leaves the attachment out.
                report.getReportData().putStream("logcat.txt", in);
            }
        } catch (Exception ignore) {
        }
    }
}
