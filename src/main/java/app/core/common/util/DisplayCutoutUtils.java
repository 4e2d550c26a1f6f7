/*
 * Changes an activity's window. enableCutoutMode lets content lay out into a display cutout from
 * Android P on, and the other two methods switch one window flag on or off through setFlag.
 */
package app.core.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Window settings for drawing into the display cutout. */
public final class DisplayCutoutUtils {

    private DisplayCutoutUtils() {
    }

    public static void enableCutoutMode(Activity activity) {
        // Below API 28 the cutout mode field doesn't exist, so the method does nothing there.
        // SHORT_EDGES lets the window reach into cutouts on the short screen edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = activity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            // The changed params take effect only once they are passed back through setAttributes.
            window.setAttributes(params);
        }
    }

    public static void setFullScreen(Activity activity, boolean fullScreen) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN, fullScreen);
    }

    public static void setTranslucentStatus(Activity activity, boolean translucent) {
        setFlag(activity, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, translucent);
    }

    private static void setFlag(Activity activity, int flag, boolean on) {
        if (on) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }
}
