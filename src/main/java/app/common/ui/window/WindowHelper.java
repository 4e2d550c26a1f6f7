package app.common.ui.window;

import android.app.Activity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

/** Window set-up of the full-screen VIP pages. */
public final class WindowHelper {

    /**
     * Static helpers only; not instantiated.
     */
    private WindowHelper() {
    }

    /** Content under a translucent status bar. */
    public static void setupWindow(Activity activity) {
        QMUIStatusBarHelper.translucent(activity);
    }

    /** Dark status bar text over the light page. */
    public static void setupStatusBar(Activity activity) {
        // Light mode means dark status bar icons, which would be unreadable on a light page
        // without it.
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
    }
}
