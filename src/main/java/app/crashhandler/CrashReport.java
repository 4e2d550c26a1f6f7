/*
 * Holds one crash as text. The constructor prints the throwable's stack trace into a string and
 * records the creation time; collectors then put texts and attachments into the TextReport and
 * files into the Files store. getAttachments and getReportData return the same TextReport, so both
 * see one set of entries. build wraps getContent's text in a CrashReportData, and writeToParcel
 * writes the whole object as a Serializable, leaving out the transient thread.
 */
package app.crashhandler;

import android.content.Context;
import android.os.Parcel;

import androidx.annotation.NonNull;

import app.network.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One crash: the throwable's stack trace, the texts the collectors add and their attachments (by
 * name, such as "logcat.txt"). The thread is not kept when the report is serialized.
 */
public class CrashReport implements org.obnotix.handler.CrashReport {
    private final transient Thread thread;
    private final String stackTrace;
    private final long time = System.currentTimeMillis();
    private final TextReport data = new TextReport();
    private final Files files = new Files();

    CrashReport(Thread thread, Throwable throwable) {
        this.thread = thread;
        StringWriter trace = new StringWriter();
        // A null throwable leaves the stack trace empty, so the texts follow the time line
        // directly.
        if (throwable != null) {
            throwable.printStackTrace(new PrintWriter(trace));
        }
        this.stackTrace = trace.toString();
    }

    public Thread getThread() {
        return thread;
    }

    public TextReport getAttachments() {
        return data;
    }

    @Override
    public ReportData getReportData() {
        return data;
    }

    @Override
    public void putReport(String tag, ReportMode mode) {
        // The key is "report_" plus the mode's lower-cased name: a mode named UPLOAD is stored
        // under "report_upload", with the tag as its value.
        data.putString("report_" + mode.name().toLowerCase(), tag);
    }

    @Override
    public FileStore getFileStore() {
        return files;
    }

    /** The report as the text that is stored and uploaded. */
    public CrashReportData build(Context context) throws IOException {
        // The context is not used; only the collected text goes into the report.
        CrashReportData report = new CrashReportData();
        report.content = data.getContent();
        return report;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    /** The collected texts and attachments. */
    public class TextReport implements ReportData {
        /**
         * LinkedHashMap keeps entries in insertion order, which getContent follows. Putting an
         * existing key again replaces its value in place.
         */
        private final Map<String, String> texts = new LinkedHashMap<>();
        private final Map<String, byte[]> attachments = new LinkedHashMap<>();

        @Override
        public void putBytes(String key, byte[] value) {
            attachments.put(key, value);
        }

        @Override
        public byte[] getBytes(String key) {
            return attachments.get(key);
        }

        public byte[] getAttachment(String key) {
            return getBytes(key);
        }

        @Override
        public void putString(String key, String text) {
            // putString and putText write the same map, so a key set through one overwrites the
            // value set through the other.
            texts.put(key, text);
        }

        @Override
        public void putText(String key, String text) {
            texts.put(key, text);
        }

        @Override
        public void putStream(String key, @NonNull InputStream is) {
            // putStream does not close the stream; the caller owns it. A null from readAll stores
            // nothing for the key.
            byte[] bytes = StreamUtils.readAll(is);
            if (bytes != null) {
                putBytes(key, bytes);
            }
        }

        @Override
        public void putFileData(String tag, File file) throws FileNotFoundException {
            try (InputStream in = new FileInputStream(file)) {
                putStream(tag, in);
            } catch (FileNotFoundException e) {
                // A missing file is rethrown to the caller. Other IOExceptions, such as one from
                // closing the stream, are dropped.
                throw e;
            } catch (IOException ignore) {
            }
        }

        /** The stack trace, then one "key: value" line a text, then the attachment names. */
        public String getContent() {
            // With time 1000, a trace "E\n\tat f\n", a text tag=x and a 512-byte logcat.txt, the
            // content is "time: 1000\nE\n\tat f\ntag: x\nattachment logcat.txt: 512 bytes\n".
            StringBuilder text = new StringBuilder("time: ").append(time).append('\n').append(stackTrace);
            for (Map.Entry<String, String> entry : texts.entrySet()) {
                text.append(entry.getKey()).append(": ").append(entry.getValue()).append('\n');
            }
            for (Map.Entry<String, byte[]> entry : attachments.entrySet()) {
                text.append("attachment ").append(entry.getKey()).append(": ").append(entry.getValue().length).append(" bytes\n");
            }
            return text.toString();
        }
    }

    private static class Files implements FileStore {
        /**
         * Maps a directory name to one file; putFile with the same name replaces the earlier file.
         */
        private final Map<String, File> files = new LinkedHashMap<>();

        @Override
        public File getFile(@NonNull String dirName) {
            return files.get(dirName);
        }

        @Override
        public void putFile(@NonNull String dirName, @NonNull File file) throws IOException {
            files.put(dirName, file);
        }
    }
}
