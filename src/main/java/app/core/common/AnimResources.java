/*
 * Exposes the activity_out animation id from the app's R class as a constant.
 */
package app.core.common;

import com.chatandroid.dhjaigptcts.R;

public final class AnimResources {
    public static final int activity_out = R.anim.activity_out;

    private AnimResources() {
    }
}
