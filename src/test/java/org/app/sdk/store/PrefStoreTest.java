package org.app.sdk.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.zalteno.core.SdkFacade;

@RunWith(RobolectricTestRunner.class)
public class PrefStoreTest {

    private static void newInstance() throws Exception {
        Constructor<PrefStore> constructor = PrefStore.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = PrefStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, constructor.newInstance());
    }

    @Test
    public void valuesSurviveANewInstance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkFacade.initSdk(app, 1, "1.0.0.101.1007", false, "com.chatandroid.dhjaigptcts",
                com.qq.e.R.string.app_name, com.chatandroid.dhjaigptcts.R.mipmap.ic_launcher);
        newInstance();
        assertEquals("", PrefStore.getChannelCode());
        PrefStore.setChannel("bd016");
        PrefStore.setToken("tk1");
        assertEquals("bd016", SdkFacade.getChannelId());
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS); // the debounced write

        for (int i = 0; i < 50; i++) {
            newInstance();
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
        assertTrue(PrefStore.getFirstUseTime() > 0);
    }
}
