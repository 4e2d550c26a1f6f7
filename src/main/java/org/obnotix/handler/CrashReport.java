/*
 * Describes a crash report that can be both parcelled and serialized. It exposes a key-value data
 * store for bytes, strings, text, streams and file contents, and a file store keyed by directory
 * name. Collectors write into it through getReportData.
 */
package org.obnotix.handler;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface CrashReport extends Parcelable, Serializable {

    ReportData getReportData();

    void putReport(String tag, ReportMode mode);

    FileStore getFileStore();

    interface ReportData extends Serializable {

        void putBytes(String key, byte[] value);

        byte[] getBytes(String key);

        void putString(String key, String text);

        void putText(String key, String text);

        void putStream(String key, @NonNull InputStream is);

        /**
         * Declares FileNotFoundException; BuildPropCollector catches every Throwable from this
         * call.
         */
        void putFileData(String tag, File file) throws FileNotFoundException;
    }

    interface FileStore extends Serializable {

        File getFile(@NonNull String dirName);

        void putFile(@NonNull String dirName, @NonNull File file) throws IOException;
    }

    enum ReportMode {
        STACK,
        REPORT,
        BOTH,
        ANY
    }
}
