/*
 * Exposes the NotchActivityStyle and NotchActivityStyle_O theme ids from the app's R class as
 * constants.
 */
package app.core.common;

import com.chatandroid.dhjaigptcts.R;

public final class ThemeResources {
    public static final int NotchActivityStyle = R.style.NotchActivityStyle;
    public static final int NotchActivityStyle_O = R.style.NotchActivityStyle_O;

    private ThemeResources() {
    }
}
