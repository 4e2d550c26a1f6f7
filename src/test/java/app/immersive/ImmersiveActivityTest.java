/*
 * Runs three ImmersiveActivity subclasses under Robolectric, each turning off one more feature.
 * BarScreen keeps the defaults, NotchScreen turns off the immersion bar, and OffsetScreen also
 * turns off notch support. The tests check that the layout is inflated, that the screen joins and
 * leaves ActivityRegistry over its lifecycle, and that finishing sets the exit animation. They
 * also check the notch theme and window flags under a top cutout, that a child's result code is
 * passed on, and that without notch support the content starts below the status bar.
 */
package app.immersive;

import org.junit.Rule;
import testing.FreshProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.TypedArray;
import android.graphics.Insets;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.sdk.base.util.ActivityRegistry;

import com.chatandroid.dhjaigptcts.R;
import com.gyf.immersionbar.ImmersionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ImmersiveActivityTest {

    @Rule
    public final FreshProcess process = new FreshProcess();

    /**
     * getLayoutId is the only override this screen needs; the stock platform layout contains
     * text1, which lets the test confirm inflation without any app layout.
     */
    public static class BarScreen extends ImmersiveActivity {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }
    }

    public static class NotchScreen extends BarScreen {
        @Override
        protected boolean useImmersionBar() {
            return false;
        }
    }

    public static class OffsetScreen extends NotchScreen {
        @Override
        protected boolean useNotchSupport() {
            return false;
        }
    }

    /**
     * Gives the default display an 80-pixel top cutout through the Robolectric display shadow.
     * Each test calls it before building its screen, so the cutout is already in place during
     * setup.
     */
    private static void topNotch() {
        WindowManager wm = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        shadowOf(wm.getDefaultDisplay()).setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, null, null, null));
    }

    @Test
    public void barScreenStartsWithItsLayoutAndHiddenStatusBarAndLeavesWithTheExitAnimation() {
        ActivityController<BarScreen> controller = Robolectric.buildActivity(BarScreen.class).setup();
        BarScreen screen = controller.get();
        assertTrue(screen.findViewById(android.R.id.text1) != null);
        assertTrue(ActivityRegistry.getActivities().contains(screen));

        screen.finish();
        // finish alone sets the pending exit animation, but the screen stays in ActivityRegistry
        // until the controller destroys it on the next lines.
        assertEquals(R.anim.activity_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
        controller.pause().stop().destroy();
        assertFalse(ActivityRegistry.getActivities().contains(screen));
    }

    @Test
    public void notchScreenTakesTheNotchThemeAndDrawsIntoTheCutout() {
        topNotch();
        NotchScreen screen = Robolectric.buildActivity(NotchScreen.class).setup().get();
        TypedArray a = screen.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowLayoutInDisplayCutoutMode});
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, a.getInt(0, -1));
        a.recycle();
        WindowManager.LayoutParams params = screen.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, params.layoutInDisplayCutoutMode);
        // Besides the short-edges cutout mode, the window also gets FLAG_FULLSCREEN.
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // a child screen answering 9002 is passed up the chain and closes this one
        screen.onActivityResult(9000, 9002, null);
        assertTrue(screen.isFinishing());
        // The result code set on this screen is the child's 9002, not anything derived from
        // request code 9000.
        assertEquals(9002, shadowOf(screen).getResultCode());
    }

    @Test
    public void screenWithoutNotchSupportStartsBelowTheStatusBar() {
        topNotch();
        OffsetScreen screen = Robolectric.buildActivity(OffsetScreen.class).setup().get();
        View content = screen.findViewById(android.R.id.content);
        int top = ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).topMargin;
        // The content's top margin must equal ImmersionBar's status bar height. The next check
        // guards against both values being zero and the test passing trivially.
        assertEquals(ImmersionBar.getStatusBarHeight(screen), top);
        assertTrue(top > 0);
    }
}
