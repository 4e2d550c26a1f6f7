/*
 * Handles each start request on its own background thread. The report carried in the intent and
 * any pending native logs each become a zipped session directory, and then every zip that
 * CrashFiles lists is posted to the report URL. stopSelf(startId) runs in a finally block, so the
 * service stops for that request even if handling throws. Only a fully successful upload saves the
 * upload time and cleans the crash dirs, while the result broadcast is sent either way.
 */
package org.crashrecovery.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.crashhandler.CrashDirs;
import app.crashhandler.CrashFiles;
import app.crashhandler.CrashPrefs;
import app.crashhandler.CrashReportData;
import app.model.CrashInfo;
import app.util.CrashUtils;

/**
 * Stores the report it is given ("upload_bean") as a zip under files/hera, turns pending native
 * logs into zips too, uploads every pending zip to the report URL, records the upload time, cleans
 * up and broadcasts the result ("org.hera.crashguard.check": result true when nothing is left).
 */
public class CrashRecoveryService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // This is a start-only service, so binding returns no binder.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The work does file I/O and blocking network calls, so it runs off the main thread, and
        // each start request gets its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    handle(intent);
                } finally {
                    // stopSelf with this start id only stops the service when no later start
                    // request has arrived, so overlapping runs don't cut each other off.
                    stopSelf(startId);
                }
            }
        }, "crash-recovery").start();
        // Not sticky, so a killed process is not restarted with a null intent, and zips that were
        // not uploaded stay on disk for a later start.
        return START_NOT_STICKY;
    }

    private void handle(Intent intent) {
        // A missing intent or a missing extra ends the run with nothing written and no broadcast.
        CrashInfo info = intent == null ? null : (CrashInfo) intent.getSerializableExtra("upload_bean");
        if (info == null) {
            return;
        }
        // The report carried in the intent gets a fresh session dir and its own crash.log before
        // store adds info.txt, zips the dir and deletes it.
        if (info.report != null) {
            File dir = CrashDirs.createSessionDir(this);
            CrashFiles.writeReport(this, info.report, new File(dir, "crash.log"));
            store(info, dir, null);
        }
        // Each pending log gets its own new session dir, and remove() is called for every entry,
        // null ones included.
        for (Iterator<CrashReportData> logs = CrashFiles.reportIterator(this, info); logs.hasNext(); ) {
            CrashReportData data = logs.next();
            if (data != null) {
                store(info, CrashDirs.createSessionDir(this), data.content);
            }
            logs.remove();
        }
        // The time is saved and the dirs are cleaned only when every post succeeded, so a partial
        // failure keeps both for the next run.
        boolean uploaded = upload(info.reportUrl);
        if (uploaded) {
            CrashPrefs.saveUploadTime(this, System.currentTimeMillis());
            CrashDirs.cleanup(this);
        }
        // result carries the upload outcome, and process is copied from the intent that started
        // the service.
        sendBroadcast(new Intent("org.hera.crashguard.check").setPackage(getPackageName())
                .putExtra("result", uploaded).putExtra("process", intent.getStringExtra("process")));
    }

    /** Adds the upload's details to the session dir, zips it beside the others and drops the dir. */
    private void store(CrashInfo info, File dir, String log) {
        // Any IOException abandons this session quietly, and because deletion comes last, the dir
        // is then left in place.
        try {
            if (log != null) {
                CrashUtils.writeToFile(log, new File(dir, "crash.log"));
            }
            // info.txt holds one key=value line per upload field, each ending in a newline, for
            // example tag=x followed by appKey=y.
            CrashUtils.writeToFile("tag=" + info.tag + "\nappKey=" + info.appKey + "\nversionName=" + info.versionName
                    + "\nversionCode=" + info.versionCode + "\nchannelId=" + info.channelId + "\nchannelName="
                    + info.channelName + "\n", new File(dir, "info.txt"));
            // CrashDirs picks the zip's path for this dir, and try-with-resources closes the zip
            // even when an entry fails.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(CrashDirs.getZipFile(this, dir)))) {
                // Only the dir's direct files are added, each under its bare name, such as
                // crash.log and info.txt.
                for (File file : dir.listFiles()) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KiB chunks until read signals the end of the file.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            zip.write(buffer, 0, n);
                        }
                    }
                    zip.closeEntry();
                }
            }
            // The dir is removed only after the zip is closed, so the raw files survive if zipping
            // fails.
            CrashUtils.deleteRecursively(dir);
        } catch (IOException ignore) {
        }
    }

    /** Posts each pending zip; true when every one was taken. */
    private boolean upload(String url) {
        // Without a URL nothing is posted and the run counts as failed, so no upload time is
        // saved.
        if (url == null || url.isEmpty()) {
            return false;
        }
        OkHttpClient client = new OkHttpClient();
        boolean all = true;
        for (File zip : CrashFiles.listZipFiles(this)) {
            // Adds the zip's name as a file query parameter, using & when the URL already has a
            // query: a URL ending in ?a=1 gets &file=x.zip, and one without a query gets
            // ?file=x.zip.
            Request request = new Request.Builder().url(url + (url.contains("?") ? "&" : "?") + "file=" + zip.getName())
                    .post(RequestBody.create(zip, MediaType.get("application/zip"))).build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // Only a zip the server accepted is deleted, and rejected ones stay for a
                    // later run.
                    zip.delete();
                } else {
                    all = false;
                }
            } catch (IOException e) {
                // A network error marks the run as failed but still goes on to the remaining zips.
                all = false;
            }
        }
        return all;
    }
}
