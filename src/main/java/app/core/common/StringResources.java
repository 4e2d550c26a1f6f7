/*
 * Exposes the loading string id from the app's R class as a constant.
 */
package app.core.common;

import com.chatandroid.dhjaigptcts.R;

public final class StringResources {
    public static final int loading = R.string.loading;

    private StringResources() {
    }
}
