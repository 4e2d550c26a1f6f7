/*
 * Checks that channel and token written to the preference store are read back after the store is
 * recreated. It also checks that the channel is visible through the SDK facade at once, and that a
 * background warm-up records a first-use time above zero.
 */
package org.app.sdk.store;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.zalteno.core.SdkFacade;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void valuesSurviveANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        AppSdk.freshPrefStore();
        // A freshly created store reads an unset channel as the empty string, not null.
        assertEquals("", PrefStore.getChannelCode());
        PrefStore.setChannel("bd016");
        PrefStore.setToken("tk1");
        assertEquals("bd016", SdkFacade.getChannelId());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); // the debounced write

        // The persisted values can reach storage off the test thread. The store is rebuilt and
        // re-read up to 50 times, 100 ms apart (about 5 seconds), until the channel shows up.
        for (int i = 0; i < 50; i++) {
            AppSdk.freshPrefStore();
            if ("bd016".equals(PrefStore.getChannelCode())) {
                break;
            }
            Thread.sleep(100);
        }
        assertEquals("bd016", PrefStore.getChannelCode());
        assertEquals("tk1", PrefStore.getToken());
        // the warm-up task records the first use once
        for (int i = 0; i < 50 && PrefStore.getFirstUseTime() == 0; i++) {
            Thread.sleep(100);
        }
        // The loop above waits up to 50 × 100 ms for the time to leave zero.
        assertTrue(PrefStore.getFirstUseTime() > 0);
    }
}
