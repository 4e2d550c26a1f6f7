/*
 * Stand-in for the download library's listener: the states DownloadClient reports.
 */
package com.apollo.downloadlibrary;

import app.download.DownloadTask;

public interface DownloadListener {
    void onDownloadCreate(long itemId);

    void onDownloadStart(long itemId);

    void onDownloadSuccess(DownloadTask task);

    void onProgress(DownloadTask task);

    void onDownloadPaused(DownloadTask task);

    void onDownloadFailed(DownloadTask task);

    void onDownloadRemoved(long itemId);

    void onDownloadWait(DownloadTask task);

    void onDownloadUpdated(DownloadTask task);
}
