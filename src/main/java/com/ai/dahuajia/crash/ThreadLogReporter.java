/*
 * Records recent main looper dispatch lines. When a crash is collected, it adds them, together
 * with a stack dump of every live thread, to the report. As a Printer it receives each line the
 * main looper logs, and as a CrashHandler its collect method runs during crash reporting. The line
 * buffer is static, so all instances share it.
 */
package com.ai.dahuajia.crash;

import android.os.Looper;
import android.util.Printer;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Map;

import org.obnotix.handler.CrashHandler;
import org.obnotix.handler.CrashReport;

public class ThreadLogReporter extends CrashHandler implements Printer {
    /**
     * The oldest line is at index 0, and println appends new lines at the end.
     */
    private static final ArrayList<String> logLines = new ArrayList<>();

    /**
     * Each thread is written as a "#id,name" header, then one space-indented line per frame, in
     * the map's iteration order. For example, thread 1 named main with two frames gives three
     * lines. Text is encoded with the platform default charset.
     */
    public static byte[] dumpThreads(Map<Thread, StackTraceElement[]> stackTraces) throws IOException {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(stream));
        for (Map.Entry<Thread, StackTraceElement[]> entry : stackTraces.entrySet()) {
            Thread thread = entry.getKey();
            writer.write("#" + thread.getId() + "," + thread.getName() + "\n");
            for (StackTraceElement stack : entry.getValue()) {
                writer.write(" " + stack + "\n");
            }
        }
        writer.flush();
        byte[] bytes = stream.toByteArray();
        writer.close();
        return bytes;
    }

    // Keeps only the latest ten main looper messages.
    @Override
    public void println(String x) {
        logLines.add(System.currentTimeMillis() + " " + x);
        if (logLines.size() > 10) {
            logLines.remove(0);
        }
    }

    @Override
    public void collect(CrashReport report, Thread thread, Throwable throwable) {
        // The printer is detached first so no further lines are appended while the buffer is
        // copied into the report.
        Looper.getMainLooper().setMessageLogging(null);
        CrashReport.ReportData data = report.getReportData();
        StringBuilder builder = new StringBuilder();
        for (String line : logLines) {
            builder.append(line).append("\n");
        }
        data.putText("mainLooperLog", builder.toString());

        try {
            // If gathering or writing the stacks fails, the error is only printed, and the looper
            // log already added stays in the report.
            Map<Thread, StackTraceElement[]> stackTraces = Thread.getAllStackTraces();
            data.putString("threadCount", String.valueOf(stackTraces.size()));
            byte[] bytes = dumpThreads(stackTraces);
            data.putBytes("threads", bytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
