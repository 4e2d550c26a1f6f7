/*
 * Tests device registration against a local activation server. Set-up resets the manager's static
 * started flag, writes the server's host into base_host.prop and starts the upload endpoints. With
 * consent, init must send a registration and save token, attribution, channel and activation time,
 * and the result broadcast must carry source "start". Without consent, no request may reach the
 * server. Refreshing the channel must take it from the saved referrer.
 */
package org.obnoren.device;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ai.dahuajia.iapbridge.PrivacyConsent;
import com.ai.dahuajia.iapbridge.UploadEndpoints;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.app.sdk.store.PrefStore;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obnoren.broadcast.ActionReceiver;
import org.obnoren.vivv.channel.ChannelUpdater;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ActivationServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application app;
    private ActivationServer server;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        AppSdk.freshPrefStore();
        // The static AtomicBoolean started is set back to false by reflection, so each test begins
        // with the manager not yet started.
        Field started = DeviceManager.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);

        server = new ActivationServer().start();
        // The host file is written before UploadEndpoints.INSTANCE.start() is called, so the
        // endpoints can pick up this server's host.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"))) {
            out.write("upload_host=" + server.host() + "\n");
        }
        UploadEndpoints.INSTANCE.start();
    }

    @After
    public void stop() throws Exception {
        // Shutting down the mock server after each test frees its port for the next one.
        server.web.shutdown();
    }

    @Test
    public void initRegistersTheDeviceAndKeepsTokenAttributionAndChannel() throws Exception {
        PrivacyConsent.instance.setAgreed(app);
        // The client id is read before init because the server derives the expected token and
        // channel from it, through tokenFor and channelFor.
        String clientId = PrefStore.getClientCode();
        DeviceManager.init();

        assertTrue(server.web.takeRequest(10, TimeUnit.SECONDS) != null);
        // The result is broadcast last, after the token, attribution and channel are saved, on
        // the task's thread.
        boolean broadcast = false;
        // Polls up to 100 rounds, 50 ms apart with no sleep on the first round. Each round idles
        // the main looper so posted broadcasts are delivered, then scans every broadcast sent so
        // far for the result action with source "start".
        for (int i = 0; i < 100 && !broadcast; i++) {
            Thread.sleep(i == 0 ? 0 : 50);
            ShadowLooper.idleMainLooper();
            for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                broadcast |= ActionReceiver.ACTION_REG_RESULT.equals(intent.getAction())
                        && "start".equals(intent.getStringExtra(ActionReceiver.EXTRA_SOURCE));
            }
        }
        assertTrue(broadcast);
        assertEquals(ActivationServer.tokenFor(clientId), PrefStore.getToken());
        assertEquals("start", server.registrations.get(0).getString("source"));
        assertEquals(ActivationServer.channelFor(clientId), PrefStore.getChannelCode());
        assertEquals(1, PrefStore.getRegAttrInfo());
        assertTrue(PrefStore.getNrfActiveTime() > 0);
    }

    @Test
    public void withoutPrivacyConsentNothingIsSent() throws Exception {
        // Clearing the UserPrivacy preferences removes any stored consent before init.
        app.getSharedPreferences("UserPrivacy", 0).edit().clear().commit();
        DeviceManager.init();
        // The half-second wait gives any background send time to happen, so that zero requests on
        // the server means none were made.
        Thread.sleep(500);
        assertNull(server.web.takeRequest(200, TimeUnit.MILLISECONDS));
        assertEquals(0, server.web.getRequestCount());
    }

    @Test
    public void refreshTakesTheSavedReferrersUtmSourceThenItsId() throws Exception {
        // The referrer is URL-encoded and decodes to id=promo42&utm_source=gdt_feed. The
        // utm_source value gdt_feed wins over the id.
        PrefStore.saveReferrer("id%3Dpromo42%26utm_source%3Dgdt_feed");
        ChannelUpdater.refreshChannel();
        assertEquals("gdt_feed", PrefStore.getChannelCode());

        AppSdk.freshPrefStore();
        // Without a utm_source, the id value promo42 becomes the channel.
        PrefStore.saveReferrer("id%3Dpromo42");
        ChannelUpdater.refreshChannel();
        assertEquals("promo42", PrefStore.getChannelCode());
        // one refresh per saved referrer
        PrefStore.setChannel("store");
        ChannelUpdater.refreshChannel();
        assertEquals("store", PrefStore.getChannelCode());
    }
}
