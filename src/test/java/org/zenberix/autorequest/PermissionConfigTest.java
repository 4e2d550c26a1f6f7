/*
 * Checks that requestPermission asks for permissions only after a delay, and that
 * PermissionRequester.requests records exactly one request. It then sets the manifest metaData
 * Adjust.AutoRequestPermission to false in the application info and resets the static initialized
 * flag. A second call after that must add no request.
 */
package org.zenberix.autorequest;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.interlaken.device.PermissionRequester;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionConfigTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void asksInTheMainProcessAfterTheDelayUnlessTheManifestSaysNo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        PermissionRequester.requests.clear();
        // Right after the call nothing has been requested yet, as the next assertion checks.
        PermissionConfig.requestPermission(null);
        assertEquals("not before the delay", 0, PermissionRequester.requests.size());
        // Polls up to 100 times, 50 ms apart (about 5 s), idling the main looper each round so the
        // delayed request can run.
        for (int i = 0; i < 100 && PermissionRequester.requests.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, PermissionRequester.requests.size());

        Bundle meta = new Bundle();
        meta.putBoolean("Adjust.AutoRequestPermission", false);
        // Robolectric's mutable package info for this package is edited, so the metaData is seen
        // by anything reading the application info afterwards.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Field initialized = PermissionConfig.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // The static flag is set back to false by reflection, so the second call is not treated as
        // already done.
        initialized.set(null, false);
        PermissionConfig.requestPermission(null);
        // Waiting 1.3 s and then idling the looper gives any delayed request time to run. The
        // count staying at 1 shows that no request was made.
        Thread.sleep(1300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, PermissionRequester.requests.size());
    }
}
