/*
 * Robolectric tests of the crash path. After the app's own setup, a crash on a worker thread
 * writes a log per thread, opens the upload page and kills the process. Without privacy consent,
 * the report goes to the recovery service instead, and a crash caused by a DeadObjectException is
 * reported silently and leaves the process alive. The recovery service keeps a report whose upload
 * fails and sends the stored one on the next start. Each test first resets the handler's
 * initialized flag and the killed-process list; tearDown restores the default uncaught handler.
 */
package app.crashhandler;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Process;
import android.widget.TextView;

import app.model.CrashInfo;

import com.ai.dahuajia.crash.CrashSetup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.crashrecovery.service.CrashRecoveryService;
import org.crashrecovery.service.CrashUploadActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obnotix.handler.CrashSdk;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import testing.AccountHost;
import testing.AppSdk;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * Captured when the test instance is built, before setUp installs any handler, so tearDown can
     * restore it and later tests don't inherit a crash handler.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppSdk.initAsApp();
        Field initialized = CrashHandler.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // Reset through reflection on the static initialized flag, so each test's setup installs
        // the handler again.
        initialized.set(null, false);
        // Cleared so that wasKilled reflects only kills in the current test.
        ShadowProcess.clearKilledProcesses();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private static void crashOn(String threadName, Throwable error) throws InterruptedException {
        Thread worker = new Thread(() -> {
            // A Runnable cannot throw checked exceptions, so anything that is not a
            // RuntimeException is wrapped in IllegalStateException. The thread dies uncaught and
            // the default handler sees it.
            throw error instanceof RuntimeException ? (RuntimeException) error : new IllegalStateException(error);
        }, threadName);
        worker.start();
        // The uncaught handler runs on the dying thread before it ends, so by the time join
        // returns, the handler's synchronous work is done.
        worker.join();
    }

    /** As the app sets it up: privacy agreed, so a crash opens the upload page. */
    @Test
    public void workerCrashWritesTheLogAndOpensTheUploadPage() throws Exception {
        CrashSetup.setup(app);
        crashOn("worker-1", new IllegalStateException("boom"));

        // The log lives under the files dir, in a folder named after the crashing thread.
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash/worker-1/crash.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log, log.contains("java.lang.IllegalStateException: boom"));
        // The log must also contain the text mainLooperLog, not just the exception line.
        assertTrue(log, log.contains("mainLooperLog"));
        Intent page = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(CrashUploadActivity.class.getName(), page.getComponent().getClassName());
        CrashInfo info = (CrashInfo) page.getSerializableExtra("upload_bean");
        assertEquals(CrashSetup.getCrashUrl(), info.reportUrl);
        // Normal crashes are tagged _NORMAL. The filtered crash in the next test is tagged _SILENT
        // and does not kill the process.
        assertTrue(info.tag.endsWith("_NORMAL"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        CrashUploadActivity upload = Robolectric.buildActivity(CrashUploadActivity.class, page).setup().get();
        assertEquals(app.getString(org.obnotix.handler.StringIds.cr_title),
                ((TextView) upload.findViewById(org.obnotix.handler.ViewIds.cr_text_view_title)).getText().toString());
        // Clicking upload starts the service with the same report and finishes the page.
        upload.findViewById(org.obnotix.handler.R.id.cr_button_upload).performClick();
        CrashInfo handed = (CrashInfo) Shadows.shadowOf(app).getNextStartedService().getSerializableExtra("upload_bean");
        // The report's attachment content carries the exception message.
        assertTrue(handed.report.getAttachments().getContent().contains("boom"));
        assertTrue(upload.isFinishing());

        // A second crash within 10 s exits without a report.
        crashOn("worker-2", new IllegalStateException("again"));
        assertFalse(new File(app.getFilesDir(), "crash/worker-2").exists());
        // No second upload page is opened either.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutPrivacyTheReportGoesToTheServiceAndFilteredOnesAreNonFatal() throws Exception {
        // Clearing UserPrivacy removes consent, so reports go to the service rather than the page.
        app.getSharedPreferences("UserPrivacy", 0).edit().clear().commit();
        // The anonymous subclass overrides only the report URL and the client id, both returning
        // empty strings.
        CrashSdk.init(app, new org.obnotix.handler.CrashConfig(app, "app", "1.0", 1, true) {
            @Override public String getReportUrl() { return ""; }
            @Override public String getClientId() { return ""; }
        });
        // Runs whatever init posted to the main looper before the first crash.
        ShadowLooper.idleMainLooper();

        // The DeadObjectException cause places this crash in the filtered group.
        RuntimeException filtered = new RuntimeException(new DeadObjectException());
        crashOn("worker-3", filtered);
        // The service start is awaited because it can arrive after crashOn returns.
        AccountHost.await(() -> Shadows.shadowOf(app).peekNextStartedService() != null);
        CrashInfo silent = (CrashInfo) Shadows.shadowOf(app).getNextStartedService().getSerializableExtra("upload_bean");
        assertTrue(silent.tag.endsWith("_SILENT"));
        // A filtered crash leaves the process alive.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        crashOn("worker-4", new IllegalStateException("boom"));
        Intent service = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(CrashRecoveryService.class.getName(), service.getComponent().getClassName());
        assertTrue(((CrashInfo) service.getSerializableExtra("upload_bean")).tag.endsWith("_NORMAL"));
        // Without consent, no upload page opens, even for a normal crash.
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void serviceStoresUploadsAndCleansUp() throws Exception {
        MockWebServer server = new MockWebServer();
        // The first upload gets a 500 so the report is stored; the second gets the default success
        // answer.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        server.start();
        CrashInfo info = new CrashInfo();
        info.tag = "pkg_SILENT";
        info.report = CrashReportFactory.create(app, new IllegalArgumentException("stored"));
        info.reportUrl = server.url("/crash").toString();

        // Start id 1 runs the first upload. The test then waits for both the request and a result
        // broadcast.
        Robolectric.buildService(CrashRecoveryService.class, new Intent().putExtra("upload_bean", info)).create().startCommand(0, 1);
        AccountHost.await(() -> server.getRequestCount() == 1 && !Shadows.shadowOf(app).getBroadcastIntents().isEmpty());
        // The failed upload leaves one zip on disk, and the broadcast's result is false.
        assertEquals(1, CrashFiles.listZipFiles(app).size());
        assertFalse(Shadows.shadowOf(app).getBroadcastIntents().get(0).getBooleanExtra("result", true));

        // With no new report, the second start only uploads what was stored.
        info.report = null;
        Robolectric.buildService(CrashRecoveryService.class, new Intent().putExtra("upload_bean", info)).create().startCommand(0, 2);
        AccountHost.await(() -> Shadows.shadowOf(app).getBroadcastIntents().size() == 2);
        assertTrue(Shadows.shadowOf(app).getBroadcastIntents().get(1).getBooleanExtra("result", false));
        // Success deletes the stored zip and records an upload time.
        assertEquals(0, CrashFiles.listZipFiles(app).size());
        assertTrue(CrashPrefs.getUploadTime(app) > 0);

        // The first recorded request is the failed one; the second carries the stored zip.
        server.takeRequest();
        RecordedRequest upload = server.takeRequest();
        try (ZipInputStream zip = new ZipInputStream(upload.getBody().inputStream())) {
            StringBuilder names = new StringBuilder();
            String log = "";
            // Walks every entry, collecting names and reading the text of crash.log. readAllBytes
            // stops at the end of the current entry.
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                names.append(entry.getName()).append(' ');
                if (entry.getName().equals("crash.log")) {
                    log = new String(zip.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            // The zip must hold info.txt, and its crash.log must contain the stored exception.
            assertTrue(names.toString(), names.toString().contains("info.txt"));
            assertTrue(log, log.contains("IllegalArgumentException: stored"));
        }
        server.shutdown();
    }
}
