/*
 * Holds the callback list of a download manager. Subclasses implement the enqueue, cancel, query
 * and status methods, and they call the protected notify methods as a download changes state. Each
 * notify method calls the matching Callback method on every registered callback, in registration
 * order. getNeptuneDownloadDir gives subclasses a download folder that is created when needed.
 */
package app.plugin.manager;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.launch.adapter.AdAdapter;

/**
 * A download adapter: subclasses run the downloads, and report their states through the notify
 * methods to the registered callbacks.
 */
public abstract class AbstractVersionManager implements AdAdapter {

    /**
     * CopyOnWriteArrayList lets callbacks be added or removed from any thread, even from inside a
     * callback, without a ConcurrentModificationException. A notify loop runs over the list as it
     * was when the loop began.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();

    public abstract long enqueue(Context context, String downloadUrl, String directory, String destinationUri,
                                 String mimeType, boolean wifiOnly, boolean showNotification);

    public abstract long enqueue(Context context, String downloadUrl, String directory, String destinationUri,
                                 boolean wifiOnly, boolean showNotification);

    public abstract void cancel(Context context, long downloadId);

    protected abstract boolean isDownloaded(Context context, long downloadId);

    public abstract boolean isDownloading(Context context, long downloadId);

    public abstract boolean isDownloading(int downloadStatus);

    public abstract File queryDownloadLocalFile(Context context, long downloadId);

    public abstract int queryDownloadStatus(Context context, long downloadId);

    public abstract int statusFailed();

    public abstract int statusPause();

    public abstract int statusStart();

    public abstract int statusFinish();

    /** The app's download directory. */
    public File getNeptuneDownloadDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; the fallback is a
        // Download folder under the internal files directory. The result of mkdirs is ignored, so
        // the directory is returned whether or not it could be created.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir;
    }

    public void addCallback(Callback callback) {
        // Duplicates are not checked: a callback added twice is called twice per event, and
        // removeCallback removes one of the copies.
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    protected void notifyDownloadCreate(long id) {
        for (Callback c : callbacks) {
            c.onCreate(id);
        }
    }

    protected void notifyDownloadStart(long id) {
        for (Callback c : callbacks) {
            c.onStart(id);
        }
    }

    protected void notifyProgressChanged(long id, long total, long progress) {
        for (Callback c : callbacks) {
            c.onProgress(id, total, progress);
        }
    }

    protected void notifyDownloadSuccess(long id, String filePath) {
        for (Callback c : callbacks) {
            c.onSuccess(id, filePath);
        }
    }

    protected void notifyDownloadFailed(long id, String reason) {
        for (Callback c : callbacks) {
            c.onFailed(id, reason);
        }
    }

    protected void notifyDownloadPaused(long id) {
        for (Callback c : callbacks) {
            c.onPaused(id);
        }
    }

    protected void notifyDownloadOnWait(long id, int reason) {
        for (Callback c : callbacks) {
            c.onWait(id, reason);
        }
    }

    /** Download states as the manager reports them. */
    public interface Callback {
        void onCreate(long id);

        void onStart(long id);

        void onProgress(long id, long total, long progress);

        void onSuccess(long id, String filePath);

        void onFailed(long id, String reason);

        void onPaused(long id);

        void onWait(long id, int reason);
    }
}
