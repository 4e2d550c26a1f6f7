/*
 * Checks FrequencyCapper's two limits, one placement at a time. A recorded show blocks a second
 * show within the hour, and four counted attempts block further shows. A placement built with true
 * as its third argument ignores the count but still obeys the interval. The SDK and the plugin
 * host are set up before any capper call.
 */
package app.frequency;

import org.junit.Rule;
import testing.FreshProcess;

import testing.AppSdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.plugin.PluginHost;

import com.ai.dahuajia.iapbridge.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.launch.placement.Placement;

@RunWith(RobolectricTestRunner.class)
public class FrequencyCapperTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    @Test
    public void capsByIntervalAndCountButLetsAnUncappedPlacementShow() {
        Application app = RuntimeEnvironment.getApplication();
        AppSdk.initAsApp();
        PluginHost.install(app, new AppConfig());

        // Each scenario uses its own second id (r1, r2, s1), and the test relies on the shows and
        // counts recorded for one not affecting the checks on the next.
        Placement reward = new Placement("reward", "r1", false);
        assertTrue(FrequencyCapper.shouldShow(app, reward));
        FrequencyCapper.recordShow(app, reward);
        assertFalse("second show inside the hour", FrequencyCapper.shouldShow(app, reward));

        Placement counted = new Placement("reward", "r2", false);
        // No show is recorded for r2, so the false result below comes from the four increments
        // alone.
        for (int i = 0; i < 4; i++) {
            FrequencyCapper.incrementShowCount(app, counted);
        }
        assertFalse("retry limit reached", FrequencyCapper.shouldShow(app, counted));

        Placement uncapped = new Placement("splash", "s1", true);
        // Six increments is more than the four that blocked r2, yet shouldShow stays true because
        // this placement is built with true. The recordShow that follows still blocks it, so the
        // interval applies even here.
        for (int i = 0; i < 6; i++) {
            FrequencyCapper.incrementShowCount(app, uncapped);
        }
        assertTrue(FrequencyCapper.shouldShow(app, uncapped));
        FrequencyCapper.recordShow(app, uncapped);
        assertFalse(FrequencyCapper.shouldShow(app, uncapped));
    }
}
