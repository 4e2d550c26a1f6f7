/*
 * Exercises the reward ad loader against the test mediation classes: preloading into a cache,
 * loading on request, failure and timeout reporting, expiry of cached ads and the global switch.
 * Each test starts the app SDK, writes the ad id property file, routes reported events into events
 * and builds an activity for the ad to show on. requestAd callbacks append their label to seen, so
 * the tests can assert order and presence; @After restores the config and forced-failure flags the
 * tests change.
 */
package com.ai.dahuajia.ads;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.bytedance.msdk.api.v2.GMMediationAdSdk;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.zalteno.core.internal.SdkRegistry;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * Copy-on-write lists, because callbacks and the event reporter may add entries from other
     * threads while the test reads them.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;
    private Activity screen;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        // Without the append flag the file is rewritten, so only these four keys are present.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "free_use_ap.prop"))) {
            out.write("rew_count_gm_gm_id=gm_count\nrew_count_gm_am_id=am_count\n"
                    + "rew_result_gm_id=gm_result\nrew_result_am_id=am_result\n");
        }
        SdkRegistry.setEventReporter((type, event, bundle) -> events.add(type + " " + bundle));
        com.blankj.utilcode.util.vivv.V1i(); // the top-activity tracker starts with the app
        screen = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() {
        GMMediationAdSdk.setConfigLoaded(true);
        GMRewardAd.failNextLoad = false;
    }

    /**
     * Wraps a label as the Kotlin no-argument callback the loader takes; each call appends the
     * label to seen.
     */
    private kotlin.jvm.functions.Function0<Unit> record(String what) {
        return () -> {
            seen.add(what);
            return Unit.INSTANCE;
        };
    }

    private void request(int adType, Long timeout) {
        // The four callbacks are passed in the order ready, reward, dismissed, failed; a null
        // timeout is passed through as given.
        AdLoader.INSTANCE.requestAd(adType, "logical", timeout, record("ready"), record("reward"), record("dismissed"), record("failed"));
    }

    @Test
    public void preloadedAdIsServedFromTheCacheAndShowsWithItsReward() {
        AdLoader.INSTANCE.preload(1, "logical", null);
        ShadowLooper.idleMainLooper();
        request(1, null);
        // a cached ad is handed over at once, without another load
        assertEquals(List.of("ready", "reward", "dismissed"), seen.subList(0, 3));
        assertTrue(events.toString(), events.toString().contains("gm_count"));
    }

    @Test
    public void requestWithoutCacheLoadsAndFailuresAndTimeoutsAreReported() throws Exception {
        // Type 2 has nothing cached here, so nothing is recorded until the looper runs the load.
        request(2, null);
        assertTrue(seen.isEmpty());
        ShadowLooper.idleMainLooper();
        assertTrue(seen.toString(), seen.contains("ready") && seen.contains("reward"));

        seen.clear();
        GMRewardAd.failNextLoad = true;
        request(2, null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed"), seen);

        seen.clear();
        GMMediationAdSdk.setConfigLoaded(false);
        // With the config marked not loaded, the failure comes from the 100 ms timeout; the loop
        // gives up after 100 rounds of 20 ms.
        request(2, 100L);
        for (int i = 0; i < 100 && seen.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("failed"), seen);
    }

    @Test
    public void expiredCachedAdIsDroppedAndSwitchOffFailsTheShow() throws Exception {
        AdLoader.INSTANCE.preload(1, "logical", null);
        ShadowLooper.idleMainLooper();
        // Advancing the looper one second past READY_MILLIS makes the preloaded ad count as
        // expired, so it is not served and a fresh load is needed.
        ShadowLooper.idleMainLooper(GMRewardAd.READY_MILLIS + 1000, TimeUnit.MILLISECONDS);
        request(1, null);
        assertFalse("expired ad not served", seen.contains("ready"));
        ShadowLooper.idleMainLooper();
        assertTrue(seen.contains("ready"));

        seen.clear();
        // A zero in the switch file must make the request fail without a reward callback.
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "juhe_total_controll_switch_config.prop"))) {
            out.write("juhe_total_controll_switch=0\n");
        }
        request(2, null);
        ShadowLooper.idleMainLooper();
        assertTrue(seen.toString(), seen.contains("failed") && !seen.contains("reward"));
    }
}
