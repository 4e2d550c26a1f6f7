/*
 * Checks the app's download wrapper on top of Robolectric's shadow of the platform
 * DownloadManager. enqueue reports create at once. The test then moves the shadow request through
 * running and successful, advancing the main looper 600 ms after each change so that work the
 * wrapper scheduled there runs. It checks the exact callback sequence, the file placed under the
 * wrapper's download directory, and the status queries, including that an unknown id reads as
 * failed.
 */
package app.plugin;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;

import app.plugin.manager.AbstractVersionManager;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PluginHostTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application app;

    @Before
    public void init() {
        app = RuntimeEnvironment.getApplication();
        // Every test here starts with the SDK set up as the app.
        AppSdk.initAsApp();
    }

    @Test
    public void downloadReportsItsStatesAndFindsItsFile() {
        // The fully qualified name is needed because android.app.DownloadManager is also imported
        // and used below for the platform service.
        com.ai.dahuajia.download.DownloadManager downloads = new com.ai.dahuajia.download.DownloadManager();
        // A copy-on-write list lets the final equals check read it while callbacks could still
        // append to it.
        List<String> events = new CopyOnWriteArrayList<>();
        downloads.addCallback(new AbstractVersionManager.Callback() {
            public void onCreate(long id) { events.add("create"); }
            public void onStart(long id) { events.add("start"); }
            public void onProgress(long id, long total, long progress) { events.add("progress " + progress + "/" + total); }
            public void onSuccess(long id, String filePath) { events.add("success " + filePath); }
            public void onFailed(long id, String reason) { events.add("failed"); }
            public void onPaused(long id) { events.add("paused"); }
            public void onWait(long id, int reason) { events.add("wait"); }
        });
        // The returned id is the platform download id, used below to find the matching shadow
        // request. create is already recorded when enqueue returns.
        long id = downloads.enqueue(app, "https://cdn.example.com/avatar-pack.apk", "avatar-pack.apk", null, false, true);
        assertEquals("create", events.get(0));

        DownloadManager platform = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(platform);
        // The shadow request lets the test set the status and byte counts that the platform
        // reports for this id; here that is 40 of 100 bytes while running.
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(id));
        request.setStatus(DownloadManager.STATUS_RUNNING);
        request.setTotalSize(100);
        request.setBytesSoFar(40);
        // After this 600 ms step the wrapper has reported start and progress 40/100, and
        // isDownloading is true for the id.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(downloads.isDownloading(app, id));
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);

        File expected = new File(downloads.getNeptuneDownloadDir(app), "avatar-pack.apk");
        // The list must hold exactly these four entries. That means progress was reported once and
        // no paused, wait or failed callback came. The success path is the file named at enqueue
        // inside getNeptuneDownloadDir.
        assertEquals(List.of("create", "start", "progress 40/100", "success " + expected.getPath()), events);
        assertEquals(downloads.statusFinish(), downloads.queryDownloadStatus(app, id));
        assertEquals(expected, downloads.queryDownloadLocalFile(app, id));
        // an unknown download reads as failed
        assertEquals(downloads.statusFailed(), downloads.queryDownloadStatus(app, id + 100));
    }
}
