/*
 * Static helpers for the crash handler that share no state. The file methods read and write whole
 * files, and deleteRecursively removes a tree from the bottom up. The rest derive a process name,
 * file names, report tags, the network type and the app's version code.
 */
package app.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.network.util.StreamUtils;

import org.quaroro.client.util.NetworkUtils;
import org.zalteno.core.util.ProcessUtils;

/**
 * File, process and network helpers of the crash handler.
 */
public final class CrashUtils {

    public enum CrashType {
        NORMAL,
        SILENT,
        NATIVE
    }

    public enum NetworkType {
        NONE,
        WIFI,
        CELLAR,
        OTHER
    }

    private CrashUtils() {
    }

    public static String getProcessName() {
        return ProcessUtils.getProcessName();
    }

    /** Writes the bytes, or the text as UTF-8; failures are dropped. */
    public static void writeFile(Object content, File file) {
        try {
            writeToFile(content, file);
        } catch (IOException ignore) {
        }
    }

    /**
     * A byte[] is written unchanged; any other value goes through String.valueOf, so null writes
     * "null". FileOutputStream replaces the contents of an existing file.
     */
    public static void writeToFile(Object content, File file) throws IOException {
        byte[] bytes = content instanceof byte[] ? (byte[]) content
                : String.valueOf(content).getBytes(StandardCharsets.UTF_8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The file as UTF-8 text, or null when it can't be read. */
    public static String readFile(File file) {
        // A missing file, a read error or a null from readAll all give null.
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = StreamUtils.readAll(in);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteRecursively(File file) throws IOException {
        // listFiles returns null for a plain file or a missing path, so only directories recurse.
        // Children are deleted first because a non-empty directory can't be deleted, and a path
        // that doesn't exist is skipped without error.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("cannot delete " + file);
        }
    }

    /** "a_1700.zip" gives "a_1700". */
    public static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps names such as ".log" whole, and only the last extension is removed, so
        // "a.tar.gz" gives "a.tar".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The report tag: package and crash type, e.g. "com.example_NORMAL". */
    public static String buildCrashTag(String packageName, CrashType type) {
        return packageName + "_" + type.name();
    }

    public static NetworkType getNetworkType(Context context) {
        // The helper's int is used as an ordinal (0 NONE, 1 WIFI, 2 CELLAR, 3 OTHER); any other
        // value throws ArrayIndexOutOfBoundsException.
        return NetworkType.values()[NetworkUtils.getNetworkType(context)];
    }

    /** The installed version code, -1 when unknown. */
    public static int getAppVersionCode(Application application) {
        try {
            return application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
