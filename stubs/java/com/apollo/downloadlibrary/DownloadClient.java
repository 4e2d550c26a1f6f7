/*
 * Stand-in for the download library's DownloadClient, over Android's DownloadManager (its status
 * codes and cursor columns are the platform's). While downloads it started are open it looks at
 * them every half second on the main thread and tells its listeners what changed.
 */
package com.apollo.downloadlibrary;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import app.download.DownloadTask;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadClient {

    private static DownloadClient instance;

    private final android.app.DownloadManager manager;
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /** Open downloads and the last status reported for each. */
    private final Map<Long, Integer> open = new ConcurrentHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = this::poll;

    private DownloadClient(Context context) {
        manager = (android.app.DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DownloadClient getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadClient(context);
        }
        return instance;
    }

    public void registerListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public long enqueue(Request request) {
        android.app.DownloadManager.Request platform = new android.app.DownloadManager.Request(request.uri);
        Uri destination = request.destinationUri != null ? Uri.parse(request.destinationUri)
                : Uri.fromFile(new File(request.directory, request.fileName));
        platform.setDestinationUri(destination);
        platform.setAllowedNetworkTypes(request.networkTypes);
        platform.setAllowedOverMetered(request.mobileAllowed);
        platform.setNotificationVisibility(request.visibility);
        if (request.mimeType != null) {
            platform.setMimeType(request.mimeType);
        }
        long id = manager.enqueue(platform);
        open.put(id, 0);
        for (DownloadListener l : listeners) {
            l.onDownloadCreate(id);
        }
        handler.removeCallbacks(poll);
        handler.postDelayed(poll, 500);
        return id;
    }

    public void cancel(long id) {
        manager.remove(id);
        open.remove(id);
        for (DownloadListener l : listeners) {
            l.onDownloadRemoved(id);
        }
    }

    public Cursor query(Query query) {
        return manager.query(new android.app.DownloadManager.Query().setFilterById(query.id));
    }

    private void poll() {
        for (Map.Entry<Long, Integer> entry : open.entrySet()) {
            long id = entry.getKey();
            DownloadTask task = new DownloadTask();
            task.id = id;
            int status;
            try (Cursor c = manager.query(new android.app.DownloadManager.Query().setFilterById(id))) {
                if (c == null || !c.moveToFirst()) {
                    continue;
                }
                status = c.getInt(c.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
                task.totalBytes = c.getLong(c.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                task.currentBytes = c.getLong(c.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                String local = c.getString(c.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                task.filePath = local != null ? Uri.parse(local).getPath() : null;
            }
            int last = entry.getValue();
            entry.setValue(status);
            for (DownloadListener l : listeners) {
                switch (status) {
                    case android.app.DownloadManager.STATUS_PENDING:
                        if (last != status) {
                            l.onDownloadWait(task);
                        }
                        break;
                    case android.app.DownloadManager.STATUS_RUNNING:
                        if (last != status) {
                            l.onDownloadStart(id);
                        }
                        l.onProgress(task);
                        break;
                    case android.app.DownloadManager.STATUS_PAUSED:
                        if (last != status) {
                            l.onDownloadPaused(task);
                        }
                        break;
                    case android.app.DownloadManager.STATUS_SUCCESSFUL:
                        l.onDownloadSuccess(task);
                        break;
                    default:
                        task.errorMessage = "status " + status;
                        l.onDownloadFailed(task);
                        break;
                }
            }
            if (status == android.app.DownloadManager.STATUS_SUCCESSFUL || status == android.app.DownloadManager.STATUS_FAILED) {
                open.remove(id);
            }
        }
        if (!open.isEmpty()) {
            handler.postDelayed(poll, 500);
        }
    }

    public static class Request {
        final Uri uri;
        File directory;
        String fileName;
        String destinationUri;
        String mimeType;
        boolean mobileAllowed;
        int networkTypes;
        int visibility;

        public Request(Uri uri) {
            this.uri = uri;
        }

        public void setDestinationInDir(File directory, String fileName) {
            this.directory = directory;
            this.fileName = fileName;
        }

        public void setDestinationUri(String destinationUri) {
            this.destinationUri = destinationUri;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }

        public void setMobileNetworkAllowed(boolean allowed) {
            this.mobileAllowed = allowed;
        }

        public void setAllowedNetworkTypes(int types) {
            this.networkTypes = types;
        }

        public void setNotificationVisibility(int visibility) {
            this.visibility = visibility;
        }
    }

    public static class Query {
        long id;

        public void setFilterById(long id) {
            this.id = id;
        }
    }
}
