/*
 * Exposes the colorPrimary color id from the app's R class as a constant.
 */
package app.core.common;

import com.chatandroid.dhjaigptcts.R;

public final class ColorResources {
    public static final int colorPrimary = R.color.colorPrimary;

    private ColorResources() {
    }
}
