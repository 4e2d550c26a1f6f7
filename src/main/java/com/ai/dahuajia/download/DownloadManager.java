/*
 * Adapts DownloadClient to the AbstractVersionManager download interface. The enqueue methods
 * build a client Request that targets the inherited download directory. The query methods look up
 * one row by id through a client cursor, read its "status" or "local_uri" column, and always close
 * the cursor in finally. The status methods supply the numeric codes that those queries compare
 * against. Client callbacks arrive through a single listener registered in the constructor and are
 * forwarded to the inherited notify methods.
 */
package com.ai.dahuajia.download;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.download.DownloadTask;
import app.plugin.manager.AbstractVersionManager;

import com.apollo.downloadlibrary.DownloadClient;
import com.apollo.downloadlibrary.DownloadListener;


import org.zalteno.core.SdkFacade;

import java.io.File;

public final class DownloadManager extends AbstractVersionManager {
    /**
     * Guards initListener so the listener is registered with DownloadClient at most once per
     * instance.
     */
    private boolean listenerRegistered;
    /**
     * Fixed at false, so every request built in enqueue passes false to setMobileNetworkAllowed,
     * whatever wifiOnly is.
     */
    private static final boolean mobileNetworkAllowed = false;

    public DownloadManager() {
        // Java runs the downloadListener field initializer before this constructor body, so the
        // listener is already set when initListener registers it.
        synchronized (DownloadManager.class) {
            Context appContext = SdkFacade.getContext();
            initListener(appContext);
        }
    }

    /**
     * Forwards client callbacks to the base class. Success, progress and failure narrow the task
     * id from long to int, while create, start, pause and wait pass it on as a long.
     */
    private final DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onDownloadCreate(long itemId) {
            DownloadManager.this.notifyDownloadCreate(itemId);
        }

        @Override
        public void onDownloadStart(long itemId) {
            DownloadManager.this.notifyDownloadStart(itemId);
        }

        @Override
        public void onDownloadSuccess(DownloadTask task) {
            DownloadManager.this.notifyDownloadSuccess((int) task.id, task.filePath);
        }

        @Override
        public void onProgress(DownloadTask task) {
            // Progress, failure and wait callbacks return early on a null task.
            if (task == null) return;
            DownloadManager.this.notifyProgressChanged((int) task.id, task.totalBytes, task.currentBytes);
        }

        @Override
        public void onDownloadPaused(DownloadTask task) {
            DownloadManager.this.notifyDownloadPaused(task.id);
        }

        @Override
        public void onDownloadFailed(DownloadTask task) {
            if (task == null) return;
            DownloadManager.this.notifyDownloadFailed((int) task.id, task.errorMessage);
        }

        // Removal and update events are received but not forwarded.
        @Override
        public void onDownloadRemoved(long itemId) {

        }

        @Override
        public void onDownloadWait(DownloadTask task) {
            if (task == null) return;
            DownloadManager.this.notifyDownloadOnWait(task.id, task.waitReason);
        }

        @Override
        public void onDownloadUpdated(DownloadTask task) {

        }
    };

    private final void initListener(Context context) {
        synchronized (this) {
            if (!listenerRegistered) {
                listenerRegistered = true;
                DownloadClient.getInstance(context).registerListener(downloadListener);
            }
        }
    }

    @Override
    public long enqueue(Context context, String downloadUrl, String directory, String destinationUri,
                        String mimeType, boolean wifiOnly, boolean showNotification) {
        // The directory argument is used as a file name inside getNeptuneDownloadDir, both for the
        // existence check and for setDestinationInDir, so the request writes to the same path that
        // was just cleared.
        DownloadClient downloadManager = DownloadClient.getInstance(context);
        Uri uri = Uri.parse(downloadUrl);
        DownloadClient.Request req = new DownloadClient.Request(uri);
        // 如果有文件，先删除文件
        File targetFile = new File(getNeptuneDownloadDir(context), directory);
        if (targetFile.exists()) {
            targetFile.delete();
        }

        req.setDestinationInDir(getNeptuneDownloadDir(context), directory);
        req.setMobileNetworkAllowed(mobileNetworkAllowed);
        // Both codes passed to the client are picked by flags: wifiOnly chooses 2 over 1 for the
        // network types, and showNotification chooses 2 over -1 for notification visibility.
        req.setAllowedNetworkTypes(wifiOnly ? 2 : 1);
        req.setNotificationVisibility(showNotification ? 2 : -1);
        req.setDestinationUri(destinationUri);
        req.setMimeType(mimeType);
        return downloadManager.enqueue(req);
    }

    @Override
    public long enqueue(Context context, String downloadUrl, String directory, String destinationUri,
                        boolean wifiOnly, boolean showNotification) {
        // Same as the full overload, with the APK MIME type filled in.
        return enqueue(context, downloadUrl, directory, destinationUri,
                "application/vnd.android.package-archive", wifiOnly, showNotification);
    }

    @Override
    public void cancel(Context context, long downloadIds) {
        DownloadClient downloadManager = DownloadClient.getInstance(context);
        downloadManager.cancel(downloadIds);
    }

    @Override
    protected boolean isDownloaded(Context context, long downloadId) {
        // Negative ids return false without querying the client.
        if (downloadId < 0) return false;
        boolean downloaded = false;
        Cursor cursor = null;
        try {
            DownloadClient.Query query = new DownloadClient.Query();
            query.setFilterById(downloadId);
            cursor = DownloadClient.getInstance(context).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                int status = cursor.getInt(columnIndex);
                // 8 is the code statusFinish returns, so only a finished row counts as downloaded;
                // a missing row also gives false.
                if (status == 8) {
                    downloaded = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloaded;
    }

    @Override
    public boolean isDownloading(Context context, long downloadId) {
        if (downloadId < 0) return false;
        boolean downloading = false;
        Cursor cursor = null;
        try {
            DownloadClient.Query query = new DownloadClient.Query();
            query.setFilterById(downloadId);
            cursor = DownloadClient.getInstance(context).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                // Delegates to the int overload, so a paused row (status 4) also counts as
                // downloading.
                if (isDownloading(cursor.getInt(columnIndex))) {
                    downloading = true;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloading;
    }

    @Override
    public File queryDownloadLocalFile(Context context, long downloadId) {
        String fileName = null;
        Cursor cursor = null;
        try {
            DownloadClient.Query query = new DownloadClient.Query();
            query.setFilterById(downloadId);
            cursor = DownloadClient.getInstance(context).query(query);
            // Takes the path from the local_uri column; if no row matches or the path is empty,
            // the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                int uriIndex = cursor.getColumnIndex("local_uri");
                String downloadUri = cursor.getString(uriIndex);
                Uri uri = Uri.parse(downloadUri);
                fileName = uri.getPath();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            return new File(fileName);
        }
        return null;
    }

    @Override
    public int queryDownloadStatus(Context context, long downloadId) {
        Cursor cursor = null;
        // Starts at 16, the statusFailed code, so an id with no matching row is reported as
        // failed.
        int status = 16;
        try {
            DownloadClient.Query query = new DownloadClient.Query();
            query.setFilterById(downloadId);
            cursor = DownloadClient.getInstance(context).query(query);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("status");
                status = cursor.getInt(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return status;
    }

    @Override
    public int statusFailed() {
        return 16;
    }

    @Override
    public int statusPause() {
        return 4;
    }

    @Override
    public int statusStart() {
        return 2;
    }

    @Override
    public int statusFinish() {
        return 8;
    }

    @Override
    public boolean isDownloading(int downloadStatus) {
        // Counts 1, 2, 4, 32 and 64 as in progress, which includes both statusStart (2) and
        // statusPause (4). For example, status 4 gives true, while 8 (finished) and 16 (failed)
        // give false.
        return (downloadStatus == 1)
                || (downloadStatus == 2)
                || (downloadStatus == 4)
                || (downloadStatus == 32)
                || (downloadStatus == 64);
    }
}
