/*
 * Runs the application class through simulated process starts under Robolectric and checks how
 * start-up waits for, saves and applies the user attribution. Before each test a local activation
 * server is started, its host is appended to the upload host property file, and the privacy and
 * attribution preferences are cleared. The start helper resets process state, attaches the base
 * context and calls onCreate in that order. The tests then assert on the dispatcher provider,
 * consent, the saved attribution and any started activity.
 */
package com.ai.dahuajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.ai.dahuajia.iapbridge.AttributionManager;
import com.ai.dahuajia.iapbridge.AttributionObservable;
import com.ai.dahuajia.iapbridge.PrivacyConsent;
import com.ai.dahuajia.iapbridge.StatsEndpoints;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.brirotix.sdk.parts.AccountPartRegistry;
import org.eventstat.core.EventStat;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.navigator.ReportScreen;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.zalteno.core.SdkFacade;

import app.vip.SdkCore;
import sdk.core.stats.bridge.EventForwarder;
import sdk.launch.dispatch.Dispatcher;
import server.ActivationServer;
import testing.FreshProcess;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private final Application base = RuntimeEnvironment.getApplication();
    /**
     * Local server that answers the activation; its registrations list counts the requests it got,
     * and its web server is shut down after each test.
     */
    private ActivationServer activation;

    @Before
    public void freshInstall() throws Exception {
        activation = new ActivationServer().start();
        // The writer is opened in append mode, so the upload_host line is added after what the
        // file already holds; the leading newline keeps it off the end of an earlier line.
        try (FileWriter out = new FileWriter(new File(base.getFilesDir(), "base_host.prop"), true)) {
            out.write("\nupload_host=" + activation.host() + "\n");
        }
        // commit writes synchronously, so the cleared consent and attribution are gone before
        // start runs.
        base.getSharedPreferences("UserPrivacy", 0).edit().clear().commit();
        base.getSharedPreferences("UserAttribution", 0).edit().clear().commit();
    }

    @After
    public void stop() throws Exception {
        activation.web.shutdown();
    }

    /** A new process: the App attached and created as the system does it. */
    private App start() throws Exception {
        // Clearing state and the dispatcher provider first makes a second start in one test behave
        // like a new process, so a provider seen afterwards was set by this start.
        FreshProcess.clearState();
        Dispatcher.getInstance().setProvider(null);
        App app = new App();
        // attachBaseContext is protected on ContextWrapper, so it is reached by reflection; it
        // runs before onCreate, in the same order the system uses.
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(app, base.getBaseContext());
        app.onCreate();
        return app;
    }

    @Test
    public void freshStartQueriesSavesAndAppliesTheAttributionOnceThenASecondStartAppliesItAtOnce() throws Exception {
        start();
        assertFalse(PrivacyConsent.instance.isAgreed(base));
        assertNull(Dispatcher.getInstance().getProvider());

        // The activation answers with the attribution; the waiting start-up applies it.
        for (int i = 0; i < 100 && Dispatcher.getInstance().getProvider() == null; i++) {
            // Each of at most 100 rounds sleeps 20 ms of real time and advances the main looper by
            // 500 ms, so the wait is at most 2 s of wall time; it ends early once a provider is
            // set.
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // the query retries every 500 ms
        }
        assertTrue(PrivacyConsent.instance.isAgreed(base));
        // One registration shows the activation was asked once, even though the query retries.
        assertEquals(1, activation.registrations.size());
        assertEquals(AttributionManager.UserAttr.NATURAL, AttributionManager.instance.getSavedAttr(base));
        assertTrue(EventStat.getConfig() instanceof StatsEndpoints);
        // Runs main-looper tasks posted up to three seconds ahead before the account part and SDK
        // config are checked.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotNull(AccountPartRegistry.get());
        assertTrue(SdkCore.INSTANCE.getConfig() instanceof com.ai.dahuajia.iapbridge.AppConfigProvider);
        Bundle event = new Bundle();
        // The forwarder must hold the event as its type number, a space and the bundle's string
        // form.
        SdkFacade.reportEvent("start", 7, event);
        assertTrue(EventForwarder.events.contains("7 " + event));
        // Applied once: a later attribution changes nothing.
        AttributionObservable.INSTANCE.notifyAttribution(AttributionManager.UserAttr.UNNATURAL);
        // No activity was started, so the later UNNATURAL notice did not open the report screen.
        assertNull(Shadows.shadowOf(base).getNextStartedActivity());

        // This start finds the attribution saved by the first one and sets the provider without
        // any looper time.
        start();
        assertNotNull("applied without waiting", Dispatcher.getInstance().getProvider());
    }

    @Test
    public void unnaturalAttributionOpensTheReportScreen() throws Exception {
        // Consent and an UNNATURAL attribution are stored before start, so no activation answer is
        // needed.
        PrivacyConsent.instance.setAgreed(base);
        AttributionManager.instance.saveUserAttr(base, AttributionManager.UserAttr.UNNATURAL);
        start();
        Intent report = Shadows.shadowOf(base).getNextStartedActivity();
        assertEquals(ReportScreen.class.getName(), report.getComponent().getClassName());
        // The report screen gets the SuserEndpoints class name as its config extra.
        assertEquals(com.ai.dahuajia.iapbridge.SuserEndpoints.class.getName(), report.getStringExtra("config"));
        assertNotNull(Dispatcher.getInstance().getProvider());
    }
}
