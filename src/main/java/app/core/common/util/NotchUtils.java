package app.core.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Display;
import android.view.DisplayCutout;

/** Whether the screen has a display cutout (notch), and where. */
public final class NotchUtils {

    private NotchUtils() {
    }

    private static DisplayCutout cutout(Activity activity) {
        // Display.getCutout exists from API 29, so older devices report no cutout even when they
        // have one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display != null ? display.getCutout() : null;
    }

    public static boolean hasNotch(Activity activity) {
        return cutout(activity) != null;
    }

    /** The window may lay out into the cutout, so the status bar can be hidden there. */
    public static boolean canHideStatusBar(Activity activity) {
        // Depends only on the API level, true on 28 and up whether or not a cutout exists.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /** The cutout covers the top edge, so content must start below the status bar. */
    public static boolean needsTopOffset(Activity activity) {
        DisplayCutout cutout = cutout(activity);
        // A cutout only on the side or bottom has a zero top inset and needs no offset.
        return cutout != null && cutout.getSafeInsetTop() > 0;
    }
}
