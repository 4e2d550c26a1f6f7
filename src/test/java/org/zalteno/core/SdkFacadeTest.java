/*
 * Sets up the SDK facade before each test and checks the parameter map that PsInfoBuilder builds.
 * psrs must be "1", and psri must be present and identical across two separate builds.
 */
package org.zalteno.core;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    private Application app;

    @Before
    public void initAsAppDoes() {
        app = RuntimeEnvironment.getApplication();
        // The real package name, app-name string and launcher icon ids are passed, so the facade
        // is set up with resources that exist in this build.
        SdkFacade.initSdk(app, 1, "1.0.0.101.1007", false, "com.chatandroid.dhjaigptcts",
                com.qq.e.R.string.app_name, com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher);
    }

    @Test
    public void psriIdIsKeptAcrossCalls() {
        Map<String, String> first = PsInfoBuilder.buildPsParams(app);
        Map<String, String> second = PsInfoBuilder.buildPsParams(app);
        assertEquals("1", first.get("psrs"));
        // assertNotEquals against null only checks that a psri value is present.
        assertNotEquals(null, first.get("psri"));
        assertEquals(first.get("psri"), second.get("psri"));
    }
}
