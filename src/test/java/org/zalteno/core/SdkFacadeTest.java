package org.zalteno.core;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ai.dahuajia.iapbridge.PrivacyConsent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.keepalive.guard.ProcessBridge;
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
        SdkFacade.initSdk(app, 1, "1.0.0.101.1007", false, "com.chatandroid.dhjaigptcts",
                com.qq.e.R.string.app_name, com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher);
    }

    @Test
    public void gettersAnswerForThisApp() {
        assertSame(app, SdkFacade.getApplication());
        assertSame(app, SdkFacade.getContext());
        assertEquals("1", SdkFacade.getAppId());
        assertEquals(app.getString(com.chatandroid.dhjaigptcts.R.string.app_name), SdkFacade.getAppName());
        assertEquals("1.0.0.101.1007", SdkFacade.getVersionName());
        assertEquals(1007, SdkFacade.getVersionCode());
        assertEquals("com.chatandroid.dhjaigptcts", SdkFacade.getPackageName());
        assertTrue(SdkFacade.isReady());
        assertFalse(SdkFacade.isDebuggable());
        assertTrue(SdkFacade.getStartTime() > 0);
        assertFalse(SdkFacade.getSessionId().isEmpty());
        // privacy follows the consent the app keeps
        app.getSharedPreferences("UserPrivacy", 0).edit().clear().commit();
        assertFalse(SdkFacade.isPrivacyAllowed());
        PrivacyConsent.instance.setAgreed(app);
        assertTrue(SdkFacade.isPrivacyAllowed());
    }

    @Test
    public void downloadedPropWinsOverTheDefault() throws IOException {
        new File(app.getFilesDir(), "base_host.prop").delete();
        assertEquals("https://default", ProcessBridge.readString("base_host.prop", "crash_url", "https://default"));
        try (FileWriter out = new FileWriter(new File(app.getFilesDir(), "base_host.prop"))) {
            out.write("crash_url=http://127.0.0.1:8080/c\nf_time=x\n");
        }
        assertEquals("http://127.0.0.1:8080/c", ProcessBridge.readString("base_host.prop", "crash_url", "https://default"));
        // a key the file lacks, or a value that is no number, gives the default
        assertEquals("d", ProcessBridge.delegate.getPropValue("base_host.prop", "official_url", "d"));
        assertEquals(8, ProcessBridge.delegate.readIntFrom("base_host.prop", "f_time", 8));
        assertEquals(null, ProcessBridge.openAsset("missing.captures"));
    }

    @Test
    public void psriIdIsKeptAcrossCalls() {
        Map<String, String> first = PsInfoBuilder.buildPsParams(app);
        Map<String, String> second = PsInfoBuilder.buildPsParams(app);
        assertEquals("1", first.get("psrs"));
        assertNotEquals(null, first.get("psri"));
        assertEquals(first.get("psri"), second.get("psri"));
    }
}
